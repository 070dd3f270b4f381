/*
 * Acts as a layout callback that stores, in dp, the vertical centre of a text line relative to the
 * root: the element's root-relative top plus half its font size.
 */
package talnolor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class CenterOffsetMapper(
    private val density: Density,
    private val textAppearance: TextAppearance,
    private val sizeState: MutableState<Dp>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // positionInRoot is in pixels, so it is converted to dp to match the other summand.
        val position = with(density) { coordinates.positionInRoot().y.toDp() }
        val fontSize = textAppearance.textStyle.fontSize
        // offset by half the font size so the value points at the text's center
        sizeState.value = with(density) { (fontSize / 2).toDp() } + position
    }

}
