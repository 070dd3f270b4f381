package talnolor

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Data class that contains the values required to apply the design of a [Button].
 * @param minWidth [Button] min width.
 * @param minHeight [Button] min height.
 * @param borderRadius [Button] corner size as [Dp].
 * @param textStyle text style for the [Button] text.
 * @param progressSpinnerSize size of the progress spinner in the [Button].
 */
data class ButtonVariant(
    val minWidth: Dp,
    val minHeight: Dp,
    val borderRadius: Dp,
    val textStyle: TextStyle,
    val progressSpinnerSize: Dp
)
