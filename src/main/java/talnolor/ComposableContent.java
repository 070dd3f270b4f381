/*
 * Recomposes a UiPanels.panel call using the arguments captured at construction. When Compose
 * calls invoke with the current Composer, it turns the stored changed mask into fresh flags and
 * calls panel again with the same state, render node and modifier.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ComposableContent implements Function2 {
    public final UiPanelState uiPanelState;
    public final Function0 renderNode;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;

    public ComposableContent(UiPanelState uiPanelState, Function0 renderNode, androidx.compose.ui.Modifier modifier, int changed) {
        this.uiPanelState = uiPanelState;
        this.renderNode = renderNode;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // OR-ing 1 sets the lowest bit of the stored mask before updateChangedFlags rewrites it.
        // The second invoke argument is not read.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        UiPanels.panel(this.uiPanelState, this.renderNode, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
