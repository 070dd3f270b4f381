package de.talnolor.utils

import talnolor.UiTextPart

/** A text with the styles that apply to all of it. */
data class StyledText(val text: UiTextPart, val styles: List<TextStyle>)

/** A style of a [StyledText]. */
sealed class TextStyle {
    object StrikeThrough : TextStyle()

    data class Color(val argb: Int) : TextStyle()
}
