/*
 * Forwards a position callback to the owner's action only while the owner is enabled.
 */
package talnolor

import androidx.compose.ui.geometry.Offset

class ActionInvoker(
    val owner: ActionNode
) : (Offset) -> Unit {

    override fun invoke(position: Offset) {
        if (owner.isEnabled) {
            owner.onAction.invoke()
        }
    }
}
