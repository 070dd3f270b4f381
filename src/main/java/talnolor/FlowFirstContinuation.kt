/*
 * Continuation state for a suspending call to Flow.first, storing the flow, a reference slot, the
 * last resume result and a label. When resumed, it flags the label and re-enters first with itself
 * as the continuation.
 */
package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class FlowFirstContinuation<T>(
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {

    var ref: Ref.ObjectRef<Any?>? = null
    var flow: xv5? = null
    var result: Any? = null
    /**
     * State-machine resume point; invokeSuspend uses its sign bit as a flag.
     */
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit lets the re-entered function tell a resumption apart from a fresh
        // call.
        this.label = this.label or Int.MIN_VALUE
        // resumes first() by calling it again with this continuation
        val first: suspend (Flow<Any?>) -> Any? = Flow<Any?>::first
        @Suppress("UNCHECKED_CAST")
        return (first as (Flow<Any?>?, Continuation<Any?>) -> Any?)(null, this)
    }
}
