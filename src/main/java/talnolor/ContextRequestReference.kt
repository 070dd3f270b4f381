/*
 * Adapts a bound function reference into a three-argument suspending call: invoke casts the bound
 * receiver to ConnectionRequester, wraps the Connection in a ConnectionRequest and forwards the
 * Context and continuation to request.
 */
package talnolor

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.FunctionReferenceImpl

class ContextRequestReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function3<Context, Connection, Continuation<Unit>, Any?> {
    public override operator fun invoke(p1: Context, p2: Connection, p3: Continuation<Unit>): Any? {
        val requester: ConnectionRequester = (this.receiver as ConnectionRequester)
        val result: Any? = requester.request(p1, ConnectionRequest(p2), p3)
        // The suspension marker is passed through so the caller suspends; any other result
        // completes as Unit.
        return if (result == COROUTINE_SUSPENDED) result else Unit
    }
}
