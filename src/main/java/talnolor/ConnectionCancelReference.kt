/*
 * A no-argument function reference whose invoke switches off the receiver's auth presenter; the
 * receiver must be an AuthViewModel, or the cast throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConnectionCancelReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    override operator fun invoke(): Any? {
        (receiver as AuthViewModel).authPresenter.setActive(false)
        return Unit
    }
}
