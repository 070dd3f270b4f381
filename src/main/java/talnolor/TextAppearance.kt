package talnolor

import androidx.compose.ui.text.TextStyle

/** The text style a piece of text is drawn with. */
data class TextAppearance(val textStyle: TextStyle)
