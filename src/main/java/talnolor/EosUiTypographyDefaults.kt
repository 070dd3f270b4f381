/*
 * Defines the fixed EOS text styles, each set only by font size, line height and weight, all
 * through one helper, so every other TextStyle property keeps its default. Some styles share the
 * same numbers and differ only in weight, or not at all.
 */
package talnolor

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The EOS text styles that EosUiTypography starts from: headlines and titles bold, body and
 * caption regular, calls to action (cta) medium, initials (avatar letters) bold.
 */
object EosUiTypographyDefaults {
    /**
     * Size and line height are both in sp, so both scale with the user's font setting. For
     * example, 16 sp with 24 sp gives a line height of 1.5 times the size.
     */
    private fun style(size: Int, lineHeight: Int, weight: FontWeight) =
        TextStyle(fontSize = size.sp, lineHeight = lineHeight.sp, fontWeight = weight)

    val headline1 = style(32, 40, FontWeight.Bold)
    val headline2 = style(28, 36, FontWeight.Bold)
    val title1 = style(24, 32, FontWeight.Bold)
    val title2 = style(20, 28, FontWeight.Bold)
    val title3 = style(18, 24, FontWeight.Bold)
    val title4 = style(16, 24, FontWeight.Bold)
    val title5 = style(14, 20, FontWeight.Bold)
    val subtitle1 = style(16, 24, FontWeight.Medium)
    val body1 = style(16, 24, FontWeight.Normal)
    val body2 = style(14, 20, FontWeight.Normal)
    val body3 = style(13, 18, FontWeight.Normal)
    val body4 = style(12, 16, FontWeight.Normal)
    /**
     * This style has the same values as body4, but the two are separate objects, so a change to
     * one does not affect the other.
     */
    val caption1 = style(12, 16, FontWeight.Normal)
    val caption2 = style(10, 14, FontWeight.Normal)
    val cta1 = style(16, 24, FontWeight.Medium)
    val cta2 = style(14, 20, FontWeight.Medium)
    val cta3 = style(13, 18, FontWeight.Medium)
    val cta4 = style(12, 16, FontWeight.Medium)
    val initials1 = style(32, 40, FontWeight.Bold)
    val initials2 = style(24, 32, FontWeight.Bold)
    val initials3 = style(16, 24, FontWeight.Bold)
    val initials4 = style(12, 16, FontWeight.Bold)
}
