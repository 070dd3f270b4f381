package talnolor

/**
 * Cancels the wrapped [Cancellable] when invoked.
 */
class CancelAction(
    val action: Cancellable
) : () -> Unit {

    /**
     * Each call forwards to cancel; repeated calls are not guarded here.
     */
    override fun invoke() {
        action.cancel()
    }
}
