/*
 * Forwards a value upstream only when it is true. A null or non-Boolean value fails the cast and
 * throws instead of being dropped.
 */
package talnolor

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(val upstream: FlowCollector<T>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value as Boolean) {
            upstream.emit(value as T)
        }
    }
}
