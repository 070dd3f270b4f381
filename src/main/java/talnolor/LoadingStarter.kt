package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps the callbacks waiting for a load and whether a load is running: [state] is true from the
 * first start until the last session is closed.
 */
class LoadingStarter {
    /** Told the result of the load it waits for. */
    fun interface Callback<I, O> {
        fun onLoaded(result: I): O
    }

    val pending = ArrayList<Callback<Any?, Any?>>()

    val state = MutableStateFlow(false)
}

/** The event that starts a load. */
class LoadingEvent

/** One callback's wait for a load; [close] stops waiting, and the load ends with the last wait. */
class LoadingSession(private val starter: LoadingStarter, private val callback: LoadingStarter.Callback<Any?, Any?>) {
    fun close() {
        starter.pending.remove(callback)
        if (starter.pending.isEmpty()) starter.state.value = false
    }
}
