/*
 * Restart lambda that calls renderComponent again with every argument it captured, so the composer
 * can re-run that group later without the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

internal class ComponentRenderer(
    val modifier: Modifier,
    val arrangement: Arrangement.Horizontal,
    val alignment: Arrangement.Vertical,
    val width: Int,
    val height: Int,
    val shape: Shape,
    val content: @Composable RowScope.() -> Unit,
    val changed: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {

    public override fun invoke(composer: Composer, int: Int) {
        // The composer's int argument is ignored; the stored changed mask, with bit 1 set, goes
        // through updateChangedFlags instead.
        renderComponent(modifier, arrangement, alignment, width, height, shape, content, composer, updateChangedFlags(changed or 1), defaults)
    }
}
