package de.talnolor.utils

import androidx.compose.runtime.Composable
import talnolor.UiTextPart

/** A text with the styles that apply to all of it. */
data class StyledText(val text: UiTextPart, val styles: List<TextStyle>)

/** A style of a [StyledText]. */
sealed class TextStyle {
    object StrikeThrough : TextStyle()

    /** The theme's red of realtime times. */
    object RealtimeRed : TextStyle()

    data class Color(val argb: Int) : TextStyle()
}

/** A text with the ranges its styles cover. */
class StyledString(val string: String, val instructions: List<StyleInstruction>)

/** The [styles] that cover [range] of a [StyledString]. */
class StyleInstruction(val range: IntRange, val styles: List<TextStyle>)

/** This text, resolved for the composition it is shown in; its styles cover all of it. */
@Composable
fun StyledText.get(): StyledString {
    val string = text.get().toString()
    return StyledString(string, listOf(StyleInstruction(string.indices, styles)))
}
