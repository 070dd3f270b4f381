/*
 * Passes each Compose key event, wrapped around its native event, to previewKeyHandler in the
 * pre-pass or to keyHandler in the main pass; a handler that is not set leaves the event
 * unconsumed.
 */
package talnolor

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyInputModifierNode

class KeyInputNode : Modifier.Node(), KeyInputModifierNode {
    override fun onKeyEvent(event: KeyEvent): Boolean = keyHandler?.invoke(KeyEventWrapper(event.nativeKeyEvent)) ?: false

    var keyHandler: ((KeyEventWrapper) -> Boolean)? = null

    override fun onPreKeyEvent(event: KeyEvent): Boolean =
        previewKeyHandler?.invoke(KeyEventWrapper(event.nativeKeyEvent)) ?: false

    var previewKeyHandler: ((KeyEventWrapper) -> Boolean)? = null
}
