/*
 * Turns pointer enter and exit events from the Main pass into paired HoverInteraction Enter and
 * Exit emissions on a shared interaction source. The node keeps the open Enter in
 * hoverInteraction, so a second enter emits nothing until an exit clears it, and each Exit carries
 * the Enter it ends. Cancelled pointer input and detaching close any open hover with tryEmit,
 * which does not suspend.
 */
package talnolor

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.launch

/**
 * HoverableNode is a modifier node which translates pointer events into
 * [Interactions][Interaction] for hovered states.
 *
 * Note that it will *only* translate hover events - no other input event is handled.
 */
class HoverableNode : Modifier.Node(), PointerInputModifierNode {

    /**
     * Must be assigned before the first pointer event or cancellation reaches the node; reading it
     * while uninitialized throws.
     */
    lateinit var interactionSource: MutableInteractionSource

    var hoverInteraction: HoverInteraction.Enter? = null

    suspend fun emitEnter() {
        if (hoverInteraction == null) {
            val interaction = HoverInteraction.Enter()
            interactionSource.emit(interaction)
            hoverInteraction = interaction
        }
    }

    suspend fun emitExit() {
        hoverInteraction?.let { oldValue ->
            val interaction = HoverInteraction.Exit(oldValue)
            interactionSource.emit(interaction)
            hoverInteraction = null
        }
    }

    override fun onPointerEvent(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: IntSize
    ) {
        // Only the Main pass is handled, so one event yields at most one emission rather than one
        // per pass.
        if (pass == PointerEventPass.Main) {
            when (pointerEvent.type) {
                PointerEventType.Enter -> coroutineScope.launch { emitEnter() }
                PointerEventType.Exit -> coroutineScope.launch { emitExit() }
            }
        }
    }

    override fun onCancelPointerInput() = cancelHoverInteraction()

    override fun onDetach() {
        cancelHoverInteraction()
    }

    fun cancelHoverInteraction() {
        hoverInteraction?.let { interaction ->
            interactionSource.tryEmit(HoverInteraction.Exit(interaction))
            hoverInteraction = null
        }
    }
}
