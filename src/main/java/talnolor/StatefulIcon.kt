/*
 * Icon content drawn at XS size, and drawn at 0.4 alpha when the badge state is DISABLED.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource

class StatefulIcon(
    val contentDescription: String? = null,
    val tint: IconPainter? = null,
    val iconRes: Int = 0,
) : StatefulIconBase() {

    @Composable
    override fun Render(state: BadgeState, statefulColors: BadgeColors2, isSelected: Boolean) {
        // The tint painter is used first. Otherwise a non-zero iconRes is loaded as a resource.
        // With neither, no icon is passed.
        Icon(
            modifier = if (state == BadgeState.DISABLED) Modifier.alpha(0.4f) else Modifier,
            icon = tint ?: iconRes.takeIf { it != 0 }?.let { painterResource(it) },
            contentDescription = contentDescription,
            size = IconSize.XS,
        )
    }
}
