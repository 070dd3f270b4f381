/*
 * Composable body that draws a Material text button showing a label. The button is sized to at
 * least the minimum interactive size and calls onClick when pressed.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.material.ButtonKt;
import androidx.compose.material.InteractiveComponentSizeKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambda;

public final class TextButtonContent implements Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final Function0<Unit> onClick;
    public final String label;

    public TextButtonContent(androidx.compose.ui.Modifier modifier, Function0<Unit> onClick, String label) {
        this.modifier = modifier;
        this.onClick = onClick;
        this.label = label;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When (changed & 3) is 2 and the composer is skipping, nothing changed, so the button is
        // not drawn again.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            ProvidableCompositionLocal enforcement = InteractiveComponentSizeKt.getLocalMinimumInteractiveComponentEnforcement();
            androidx.compose.ui.Modifier combined = InteractiveComponentSizeKt.minimumInteractiveComponentSize(this.modifier);
            // The label lambda is remembered with the composer under a fixed key, so
            // recompositions reuse it instead of building a new one.
            ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(1981929436, true, new TextButtonLabel(this.label), composer, 54);
            // Only onClick, the sized modifier and the label content are supplied. The two
            // trailing ints are the Compose change and default masks for this call.
            ButtonKt.TextButton(this.onClick, combined, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) content, composer, 805306368, 508);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
