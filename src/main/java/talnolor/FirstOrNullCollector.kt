/*
 * Collects a flow until the predicate accepts a value, stores that value in the shared result ref,
 * then throws AbortFlowException carrying itself to stop collection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.AbortFlowException

internal class FirstOrNullCollector<T>(val predicate: suspend (T) -> Boolean, val result: Ref.ObjectRef<T?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (predicate(value)) {
            result.element = value
            throw AbortFlowException(this)
        }
    }
}
