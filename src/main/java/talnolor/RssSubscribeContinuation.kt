/*
 * Records a tracking event for a news-alarm subscription being added or deleted, then updates the
 * subscriptions for the channel and returns the update's result.
 */
package talnolor

import android.content.Context
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssSubscriptions
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.CoroutineScope

class RssSubscribeContinuation(
    private val enabled: Boolean,
    private val channel: RssChannel,
    private val context: Context
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // enabled selects only the event name: added when true, deleted when false.
        Webbug.trackEvent(if (enabled) "subscription-added" else "subscription-deleted", Webbug.Parameter("type", "newsalarm"))
        val subscriptions = RssSubscriptions
        return subscriptions.update(channel, context, true)
    }
}
