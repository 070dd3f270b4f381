/*
 * Calls the fallback when disconnected, otherwise notifies the optional connected callback unless
 * silent; the result is true in every case.
 */
package talnolor

class ConnectionCheckAction(private val state: NetworkState, private val fallback: HandleAction, private val silent: Boolean) : Function0<Boolean> {
    override fun invoke(): Boolean {
        if (!state.isConnected) {
            fallback.handle()
        } else if (!silent) {
            state.callback?.onConnected()
        }
        return true
    }
}
