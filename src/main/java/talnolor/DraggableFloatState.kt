/*
 * Implements DraggableState by passing each delta through the supplied transform. Deltas sent
 * through dragCallback also record the sign of the transformed value in movingForward and
 * movingBackward, while dispatch applies the transform without touching those flags. isDragging
 * reads isDraggingState, and drag hands its priority and block to a DragBlock run by
 * ScopeUtils.runScope.
 */
package talnolor

import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope

class DraggableFloatState(val transform: (Float) -> Float) : DraggableState {

    val dragCallback: DragCallback = object : DragCallback {
        override fun onDelta(nonCompensated: Float): Float {
            // A NaN delta is consumed as zero and leaves both direction flags as they were.
            if (nonCompensated.isNaN()) return 0.0f

            // Remember the direction of the last consumed delta
            val transformed = transform(nonCompensated)
            movingForward.value = transformed > 0
            movingBackward.value = transformed < 0

            return transformed
        }
    }

    val mutatorMutex: MutatorMutex = MutatorMutex()

    val isDraggingState: MutableState<Boolean> = mutableStateOf(false)

    val movingForward: MutableState<Boolean> = mutableStateOf(false)
    val movingBackward: MutableState<Boolean> = mutableStateOf(false)

    override val isDragging: Boolean
        get() = isDraggingState.value

    override suspend fun drag(priority: DragPriority, block: suspend CoroutineScope.() -> Unit) {
        ScopeUtils.runScope(DragBlock(this, priority, block, null))
    }

    override fun dispatch(delta: Float): Float = transform(delta)
}
