/*
 * Composable that renders a LineBadge. Each colour left Unspecified is replaced by the theme's
 * standard line badge colour. The other parameters are passed on under new names: text as title,
 * label as subtitle, description as note, width as progress and content as the click handler.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun Text(
    modifier: Modifier = Modifier,
    size: BadgeSize = BadgeSize.MEDIUM,
    state: BadgeState = BadgeState.DEFAULT,
    icon: Icon? = null,
    text: String? = null,
    label: String,
    description: String? = null,
    width: Float? = null,
    colors: BadgeColors2 = BadgeColors2(),
    count: Int = 1,
    content: () -> Unit,
) {
    val talnolorColors = TalnolorTheme.colors.lineBadge.standard
    val themeColorBackground = talnolorColors.background
    val themeColorLine = talnolorColors.outline
    val themeColorText = talnolorColors.text
    val themeColorIcon = talnolorColors.icon
    // Unspecified colours fall back to the theme's badge colours
    val finalBadgeColors = BadgeColors2(
        background = if (colors.background != Color.Unspecified) colors.background else themeColorBackground,
        outline = if (colors.outline != Color.Unspecified) colors.outline else themeColorLine,
        text = if (colors.text != Color.Unspecified) colors.text else themeColorText,
        icon = if (colors.icon != Color.Unspecified) colors.icon else themeColorIcon,
        shadow = if (colors.shadow != Color.Unspecified) colors.shadow else Color.Unspecified
    )
    // The theme's standard line badge elevation is used as the badge's border width.
    val finalDefaultElevation = TalnolorTheme.dimensions.lineBadge.elevation.standard
    // Only background, outline, text and icon reach the badge colours; the merged shadow is not
    // passed on.
    LineBadge(
        modifier = modifier,
        colors = finalBadgeColors.let { BadgeColors(it.background, it.outline, it.text, it.icon) },
        borderWidth = finalDefaultElevation,
        size = size,
        state = state,
        icon = icon,
        title = text,
        subtitle = label,
        note = description,
        progress = width,
        onClick = content
    )
}
