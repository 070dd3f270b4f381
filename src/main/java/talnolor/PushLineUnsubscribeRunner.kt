/*
 * Unsubscribes one line from push updates and reports either success or an error message through
 * the service callback.
 */
package talnolor

import kotlin.coroutines.cancellation.CancellationException

class PushLineUnsubscribeRunner(private val target: PushLineService, private val lineId: String) {

    suspend fun run() {
        try {
            target.info = target.fetchUnsubscribeInfo()
            target.unsubscribe(lineId)
            target.callback.onUnsubscribed(lineId)
        } catch (pushException: PushException) {
            target.callback.onError(pushException.errorMessage)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            target.callback.onError(target.context.getString(de.talnolor.common.R.string.haf_error_unknown))
        }
    }
}
