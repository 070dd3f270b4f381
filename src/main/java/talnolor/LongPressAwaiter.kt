/*
 * Follows a pressed pointer inside a pointer scope and keeps the shared down and up references
 * current with each event.
 */
package talnolor

import kotlin.jvm.internal.Ref
import androidx.compose.ui.input.pointer.PointerEvent

/**
 * Builds the pointer loop that follows the pressed pointer until all pointers are up,
 * a change is consumed or a change leaves the bounds.
 */
fun longPressAwaiter(
    downRef: Ref.ObjectRef<PointerChange>,
    upRef: Ref.ObjectRef<PointerChange?>
): suspend PointerScope.() -> Unit = {
    var finished = false
    while (!finished) {
        val event: PointerEvent = awaitEvent(EventPass.Main)
        if (event.changes.all { PointerChangeUtils.isChangedToUp(it) }) {
            finished = true
        }
        if (event.changes.any { it.isConsumed || PointerChangeUtils.isOutOfBounds(it, size, touchPadding) }) {
            finished = true
        }

        // A second wait, on the final pass, ends the loop if any change is consumed there.
        val consumeCheck: PointerEvent = awaitEvent(EventPass.Final)
        if (consumeCheck.changes.any { it.isConsumed }) {
            finished = true
        }
        // If the tracked pointer lifts while another is still pressed, tracking and upRef move to
        // that pointer. If none is pressed, the loop ends.
        if (DragGestures.isPointerUp(event, downRef.element.id)) {
            val nextDown: PointerChange? = event.changes.firstOrNull { it.pressed }
            if (nextDown != null) {
                downRef.element = nextDown
                upRef.element = nextDown
            } else {
                finished = true
            }
        } else {
            // Otherwise upRef takes the tracked pointer's current change, or null if that pointer
            // is absent from the event.
            upRef.element = event.changes.firstOrNull { it.id == downRef.element.id }
        }
    }
}
