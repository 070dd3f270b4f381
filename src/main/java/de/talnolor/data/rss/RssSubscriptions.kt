package de.talnolor.data.rss

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import talnolor.HciMethod
import talnolor.HciRssSubscr
import talnolor.HciSubscrCreateRequest
import talnolor.HciSubscrDeleteRequest
import talnolor.PushException
import talnolor.PushUtils

/** The news alarms: a channel's push subscription (SUBSCR_CREATE/SUBSCR_DELETE over HCI, id "rss-" and the channel id). */
object RssSubscriptions {

    /**
     * Subscribes [channel] when its hasSubscribed is set, else removes its subscription, at the HCI
     * server when [sync] and in the channel store.
     */
    suspend fun update(channel: RssChannel, context: Context, sync: Boolean) {
        val pushId = "rss-" + channel.id
        if (sync) {
            val registration = PushRegistrationHandler.getInstance()
            // A news alarm registers the device first, as the other push abos do.
            if (channel.hasSubscribed && registration.getUserId(context) == null) registration.register(context)
            val userId = registration.getUserId(context)
            if (channel.hasSubscribed) {
                userId ?: throw PushException(-1, "device not registered")
                PushUtils.call(context, HciSubscrCreateRequest(userId, pushId, rssSubscr = HciRssSubscr(channel.id)), HciMethod.SUBSCR_CREATE)
            } else if (userId != null) {
                PushUtils.call(context, HciSubscrDeleteRequest(userId, channel.pushId.ifEmpty { pushId }), HciMethod.SUBSCR_DELETE)
            }
        }
        RssManager.instance.channelStore.setSubscription(channel, if (channel.hasSubscribed) pushId else "", channel.hasSubscribed)
    }
}
