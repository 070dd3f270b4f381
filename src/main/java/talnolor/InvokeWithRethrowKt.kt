@file:JvmName("InvokeWithRethrowKt")

package talnolor

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.invokeWithRethrow(
    action: suspend FlowCollector<Any?>.(Throwable?) -> Unit,
    cause: Throwable?
) {
    try {
        action(cause)
    } catch (e: Throwable) {
        // Keep the original cause attached to the failure raised by the action
        if (cause != null && cause !== e) {
            // Adding e to itself would throw IllegalArgumentException, hence the identity check.
            e.addSuppressed(cause)
        }
        throw e
    }
}
