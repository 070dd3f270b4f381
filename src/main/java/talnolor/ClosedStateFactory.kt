/*
 * Supplies a new drawer state on every call, always starting closed, with every attempted state
 * change first passed to the given callback.
 */
package talnolor

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

internal class ClosedStateFactory(
    private val onStateChanged: (DrawerValue) -> Boolean
)  : () -> DrawerState {
    override fun  invoke() = DrawerState(
        initialValue = DrawerValue.Closed, confirmStateChange = onStateChanged
    )
}
