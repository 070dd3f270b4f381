package de.talnolor.utils

import talnolor.ResourceProvider
import talnolor.TimeFormatDetails

/** The foreground colour (ARGB) for the theme; in dark mode the dark-mode colour wins if set. */
fun TimeFormatDetails.color(darkMode: Boolean): Int? =
    ((if (darkMode) foregroundDMColor else null) ?: foregroundColor)?.argb

/** The text styles the details ask for; none without details. */
fun toTextStyles(details: TimeFormatDetails?, resourceProvider: ResourceProvider): List<TextStyle> {
    if (details == null) return listOf()
    val styles = mutableListOf<TextStyle>()
    details.color(resourceProvider.settings.getUseDarkMode())?.let { styles.add(TextStyle.Color(it)) }
    if (details.strikeout) styles.add(TextStyle.StrikeThrough)
    return styles
}
