package talnolor

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConnectionCancelReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Unit> {
    /**
     * The bound receiver must be an AuthViewModel, or the cast throws; this only deactivates its
     * presenter.
     */
    override operator fun invoke() {
        (receiver as AuthViewModel).authPresenter.setActive(false)
    }
}
