/*
 * Coroutine body that syncs the push subscription for a token and reports the outcome to the
 * callback. Any Exception, from the sync or from onSuccess, is passed to onError as its message.
 * SyncTracker.finish runs after either outcome.
 */
package talnolor

import de.talnolor.notification.messaging.PushMessageHandler
import kotlinx.coroutines.CoroutineScope

internal class UpdateSubscriptionContinuation(
    val handler: PushMessageHandler.Callback,
    val pushSync: PushSync,
    val token: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            PushSync.syncSubscription(pushSync, token)
            handler.onSuccess()
        } catch (e: Exception) {
            handler.onError(e.message)
        }
        SyncTracker.finish()
    }
}
