package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale

/** The state a panel is drawn in. */
class UiPanelState

object UiPanels {
    /** A full-width panel that runs [renderNode] each time it is drawn (Java's restart lambda calls it in composer form). */
    @Composable
    @JvmStatic
    fun panel(state: UiPanelState, renderNode: () -> Any?, modifier: Modifier) {
        Box(modifier.fillMaxWidth().drawBehind { renderNode() })
    }
}

object KeyStoreComposables {
    /** The slot [color] as one item of the canvas, drawn at [scale]. */
    @Composable
    @JvmStatic
    fun ReadOnlyKeyStore.Content(scale: Float = 1f, color: ConnectionIcon) {
        CanvasItem { Box(Modifier.scale(scale)) { slot(color) } }
    }
}
