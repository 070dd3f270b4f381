package talnolor

import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies [transform] to the latest pair of combined values and emits the result.
 */
class FlowCombineContinuation<R>(
        private val transform: suspend (Any?, Any?) -> R,
) {
    /**
     * Only the first two entries of values reach transform; a shorter array throws.
     */
    suspend fun combine(collector: FlowCollector<R>, values: Array<Any?>) {
        val a = values[0]
        val b = values[1]
        collector.emit(transform(a, b))
    }
}
