@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Emits [value] and then aborts the collection owned by [owner].
 */
public suspend fun <T> emitValue(collector: FlowCollector<T>, value: T, owner: Any?) {
    collector.emit(value)
    // Always throws after emitting, so this never returns normally; the exception carries owner.
    throw AbortFlowException(owner!!)
}
