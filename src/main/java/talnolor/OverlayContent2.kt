/*
 * Draws content in a centered row over a full-size scrim, and stacks an OverlayPanel for state
 * above it. The scrim's alpha animates to 0.64 when visible is true and back to zero when it is
 * false. The panel enters and leaves with visible, scaling and fading. Both layers share one Box
 * that centers its children and passes no minimum constraints down to them.
 */
package talnolor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind

@Composable
fun OverlayContent2(
    visible: Boolean,
    padding: PaddingValues,
    content: @Composable RowScope.() -> Unit,
    state: OverlayState,
) {
    Box(contentAlignment = Alignment.Center, propagateMinConstraints = false) {
        val overlayColor = LocalOverlayColors.current.overlay
        val alpha by animateFloatAsState(if (visible) 0.64f else 0.0f, label = "overlay alpha animation")

        // drawBehind comes before padding, so the scrim covers the whole filled area while the
        // padding only insets the row's children.
        Row(
            Modifier.fillMaxSize().drawBehind { drawRect(overlayColor, alpha = alpha) }.padding(padding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }

        // Enter fades in while scaling with a spring of stiffness 400; exit scales out on the same
        // spring while fading out.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn() + scaleIn(spring(stiffness = 400f)),
            exit = scaleOut(spring(stiffness = 400f)) + fadeOut(),
        ) {
            OverlayPanel(state)
        }
    }
}
