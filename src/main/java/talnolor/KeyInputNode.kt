package talnolor

import android.view.KeyEvent
import androidx.compose.ui.Modifier

class KeyInputNode : Modifier.Node(), KeyInputModifierNode {
    /**
     * Without a handler the event is reported unhandled (false), so it keeps propagating.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean = keyHandler?.invoke(KeyEventWrapper(event)) ?: false

    var keyHandler: ((KeyEventWrapper) -> Boolean)? = null

    override fun onPreviewKeyEvent(event: KeyEvent): Boolean =
        previewKeyHandler?.invoke(KeyEventWrapper(event)) ?: false

    var previewKeyHandler: ((KeyEventWrapper) -> Boolean)? = null
}
