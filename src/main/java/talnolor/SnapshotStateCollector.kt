/*
 * Copies each value emitted by a flow into a mutable Compose state. Collection happens in the
 * caller's context when the given context is empty, and in the given context otherwise. On both
 * paths, every emission overwrites the state's value in order, and collectInto suspends until the
 * flow completes.
 */
package talnolor

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SnapshotStateCollector(
    private val snapshotFlowSource: CoroutineContext,
    private val stateHolder: Flow<Any?>
) {

    suspend fun collectInto(snapshotValue: MutableState<Any?>) {

        // An empty context adds nothing, so skipping withContext leaves behaviour unchanged and
        // avoids the extra call.
        if (snapshotFlowSource == EmptyCoroutineContext) {
            stateHolder.collect(StateValueEmitter(snapshotValue))
        } else {
            withContext(snapshotFlowSource) {
                CollectSnapshotJob(stateHolder, snapshotValue).collect()
            }
        }
    }

    private class StateValueEmitter<T>(private val snapshotValue: MutableState<T>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Only the latest emission stays visible; earlier ones are overwritten.
            snapshotValue.value = value
        }
    }

    private class CollectSnapshotJob(
        private val stateHolder: Flow<Any?>,
        private val snapshotValue: MutableState<Any?>
    ) {
        /**
         * Runs inside the context chosen by collectInto, so both the flow's collection and the
         * state writes happen there.
         */
        suspend fun collect() {
            stateHolder.collect(StateValueEmitter(snapshotValue))
        }

        private class StateValueEmitter<T>(private val snapshotValue: MutableState<T>) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                snapshotValue.value = value
            }
        }
    }
}
