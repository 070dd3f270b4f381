/*
 * Composable lambda body that draws an icon whose resource id is read from the IconLocals.ICON_RES
 * composition local.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DefaultContent implements Function2 {

    public static final DefaultContent INSTANCE = new DefaultContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When (changed & 3) is 2 and the composer is skipping, no input changed, so the group is
        // skipped instead of being drawn again.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            ResourceIcons.icon(((Number) composer.consume(IconLocals.ICON_RES)).intValue(), null, composer, 0, 2);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
