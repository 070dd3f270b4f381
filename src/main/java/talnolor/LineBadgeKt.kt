/*
 * Draws a clickable Compose badge whose size picks the corner radius, paddings, minimum box, icon
 * and progress sizes. It resolves colors from the badge defaults for the given state. Its content
 * is an optional icon beside a subtitle and, on large badges only, a note. A linear progress
 * indicator is drawn in the same box.
 */
package talnolor

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Badge with an optional icon, texts and a progress indicator.
 * A large badge is shown in medium size in landscape orientation.
 */
@Composable
fun LineBadge(
    modifier: Modifier,
    colors: BadgeColors,
    borderWidth: Dp,
    size: BadgeSize,
    state: BadgeState,
    icon: Icon?,
    title: String?,
    subtitle: String?,
    note: String?,
    progress: Float?,
    overflow: TextOverflow = TextOverflow.Clip,
    onClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // The parameter is shadowed by a var so the landscape downgrade can replace it, and every
    // later size check sees the downgraded value.
    var size = size

    // For example, LARGE in landscape becomes MEDIUM, giving a 40.dp box, 20.dp icon and 24.dp
    // progress instead of 48, 24 and 36.
    if (size == BadgeSize.LARGE && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        size = BadgeSize.MEDIUM
    }

    val cornerRadius: Dp = when (size) {
        BadgeSize.SMALL -> LocalAppTheme.current.dimensions.cornerRadius.small
        BadgeSize.MEDIUM -> LocalAppTheme.current.dimensions.cornerRadius.medium
        BadgeSize.LARGE -> LocalAppTheme.current.dimensions.cornerRadius.large
    }

    val shape = RoundedCornerShape(cornerRadius)

    val outerPadding: Dp = when (size) {
        BadgeSize.SMALL -> 8.dp
        BadgeSize.MEDIUM -> 10.dp
        // Because && binds tighter than ||, this reads subtitle != null || (note != null &&
        // LARGE). A subtitle or a note gives 14.dp, and neither gives 10.dp.
        BadgeSize.LARGE -> if (subtitle != null || note != null && size == BadgeSize.LARGE) 14.dp else 10.dp
    }

    val boxSize: Dp = when (size) {
        BadgeSize.SMALL -> 32.dp
        BadgeSize.MEDIUM -> 40.dp
        BadgeSize.LARGE -> 48.dp
    }

    val color = badgeDefaults().rememberBadgeColor(colors, state, null)
    val br = color.value.border

    val isLoading = state == BadgeState.LOADING

    // The caller's modifier applies first, and clipping comes before background and click so both
    // stay inside the rounded shape. Clicks are enabled only in DEFAULT, and the wrapper lambda is
    // rebuilt only when onClick changes.
    val badgeStyle = Modifier
        .then(modifier)
        .clip(shape = shape)
        .background(color.value.background, shape)
        .nxtFocusAndLoadingBorder(br, borderWidth, isLoading, shape)
        .defaultMinSize(minWidth = boxSize, minHeight = boxSize)
        .clickable(
            enabled = state == BadgeState.DEFAULT,
            role = Role.Button,
            onClick = remember(onClick) { { onClick() } }
        )

    val rowPadding: Dp = when (size) {
        BadgeSize.SMALL -> 4.dp
        BadgeSize.MEDIUM -> 6.dp
        BadgeSize.LARGE -> 8.dp
    }

    val sizeIcon = when (size) {
        BadgeSize.SMALL -> 16.dp
        BadgeSize.MEDIUM -> 20.dp
        BadgeSize.LARGE -> 24.dp
    }

    val progressSize = when (size) {
        BadgeSize.SMALL -> 16.dp
        BadgeSize.MEDIUM -> 24.dp
        BadgeSize.LARGE -> 36.dp
    }

    Box(modifier = badgeStyle) {
        Row(
            modifier = Modifier
                .padding(horizontal = outerPadding)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(rowPadding),
        ) {
            if (icon != null) {
                // The title serves only as the icon's content description and is never drawn as
                // text.
                androidx.compose.material3.Icon(
                    painter = icon,
                    contentDescription = title,
                    modifier = Modifier
                        .size(sizeIcon)
                        .align(Alignment.CenterVertically),
                    tint = color.value.content,
                )
            }

            // This follows the same precedence as the padding: a subtitle always opens the column,
            // while a note counts only on a large badge.
            if (subtitle != null || note != null && size == BadgeSize.LARGE) {
                Column {
                    if (subtitle != null) {
                        // Medium and large badges use the large label style, and small ones use
                        // the small style.
                        Text(
                            text = subtitle,
                            style = if (size == BadgeSize.LARGE || size == BadgeSize.MEDIUM)
                                appTypography().text.label.large
                            else
                                appTypography().text.label.small,
                            color = color.value.content,
                            overflow = overflow,
                            maxLines = 1,
                        )
                    }

                    if (note != null && size == BadgeSize.LARGE) {
                        Text(
                            text = note,
                            style = appTypography().text.label.small,
                            color = color.value.secondaryContent,
                            maxLines = 1,
                        )
                    }
                }
            }
        }

        // Placed after the row in the Box, it draws above the content and gets the loading flag.
        LinearProgressIndicator(
            progress = progress,
            progressSize = progressSize,
            isLoading = isLoading,
        )
    }
}
