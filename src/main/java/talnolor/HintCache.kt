package talnolor

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Holds the hint flows for the front/back buffers and keeps the
 * pending state and hint updates under a single lock.
 */
class HintCache {
    private val buffers = LockedHintBuffers()

    fun getHintFlow(loadType: LoadType): HintFlow = when (loadType) {
        // REFRESH has no hint flow. PREPEND maps to the front buffer and APPEND to the back
        // buffer.
        LoadType.REFRESH -> throw IllegalArgumentException("invalid load type for hints")
        LoadType.PREPEND -> buffers.front.hints
        LoadType.APPEND -> buffers.back.hints
    }

    private inner class HintBuffer {
        var state: HintState? = null
        /**
         * Replays one item and drops the oldest on overflow, so a new collector sees the latest
         * hint.
         */
        val hints = FlowFactory.createFlow<HintItem>(
            replay = 1,
            onBufferOverflow = BufferOverflowPolicy.DROP_OLDEST
        )
    }

    private inner class LockedHintBuffers {
        /**
         * when updating the buffers, both hint and state updates have to be written
         * under a single lock.
         */
        private val lock = ReentrantLock()

        /**
         * Stores the latest non-null state update passed to [update].
         */
        var pending: HintState.HintStateItem? = null

        val front = HintBuffer()
        val back = HintBuffer()

        fun update(pendingState: HintState.HintStateItem?, block: HintBuffer.(back: HintBuffer) -> Unit) {
            lock.withLock {
                // A null pendingState keeps the earlier pending value.
                if (pendingState != null) pending = pendingState
                // The block runs with front as receiver and back as argument, both under the lock.
                this.front.apply { block(back) }
            }
        }
    }
}
