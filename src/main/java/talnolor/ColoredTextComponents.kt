/*
 * Renders a line badge by merging the caller's BadgeColors2 with the theme's standard badge
 * palette. It then passes the merged colors, the theme's standard badge size and the remaining
 * arguments to LineBadge.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColoredText(
    modifier: Modifier = Modifier,
    badgeSize: BadgeSize,
    badgeState: BadgeState,
    icon: Icon,
    text: String,
    subtext: String,
    extra: String? = null,
    dimension: Float?,
    colorSet: BadgeColors2 = BadgeColors2(),
    onClick: () -> Unit,
) {
    val palette = AppTheme.colors.badge.standard
    // Colors left unspecified in the color set fall back to the theme's badge palette
    val subColors = BadgeColors2(
        background = if (colorSet.background != Color.Unspecified) colorSet.background else palette.background,
        foreground = if (colorSet.foreground != Color.Unspecified) colorSet.foreground else palette.foreground,
        border = if (colorSet.border != Color.Unspecified) colorSet.border else palette.border,
        iconTint = if (colorSet.iconTint != Color.Unspecified) colorSet.iconTint else palette.iconTint,
        accent = if (colorSet.accent != Color.Unspecified) colorSet.accent else Color.Unspecified,
    )
    val size = AppTheme.dimensions.badge.standard.size

    // Only four colors reach BadgeColors, in background, border, foreground, iconTint order, so
    // the resolved accent is not passed on.
    LineBadge(modifier, subColors.let { BadgeColors(it.background, it.border, it.foreground, it.iconTint) }, size, badgeSize, badgeState, icon, text, subtext, extra, dimension, onClick = onClick)
}
