package talnolor

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on to [downstream] only the values that are true.
 */
class FilterFlowCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T must be Boolean at runtime; any other value fails this cast.
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
