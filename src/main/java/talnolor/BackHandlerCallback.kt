package talnolor

/**
 * Handles the start of a back gesture.
 * Finds the last enabled callback and keeps it as current.
 */
class BackHandlerCallback(
    private val owner: BackPressDispatcher
) : (BackEvent) -> Unit {
    override fun invoke(backEvent: BackEvent) {
        val dispatcher = owner
        val callbacks = dispatcher.onBackPressedCallbacks
        var handleBackStarted: BackPressCallback? = null
        // The scan runs from the end, so the most recently added enabled callback wins.
        var i = callbacks.size
        while (i-- > 0) {
            val next = callbacks[i]
            if (next.isEnabled) {
                handleBackStarted = next
                break
            }
        }

        val prevCallback = dispatcher.inProgressCallback
        // A gesture already in progress is cancelled before the new one starts.
        if (prevCallback != null) {
            dispatcher.onBackCancelled()
        }

        // With no enabled callback this becomes null, and nothing receives the start.
        dispatcher.inProgressCallback = handleBackStarted
        handleBackStarted?.handleOnBackStarted(backEvent)
    }
}
