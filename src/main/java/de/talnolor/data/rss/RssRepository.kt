package de.talnolor.data.rss

import android.util.Xml
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import org.xmlpull.v1.XmlPullParser
import talnolor.RssChannelDao
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The RSS news store: the server info's channels and the items of their feeds, in the app database. */
class RssRepository(private val dao: RssChannelDao) {
    private val mutex = Mutex()

    /** Stores [channels] (a stored channel keeps its push id and subscription), then fetches the items of each. */
    suspend fun refresh(channels: List<RssChannel>) {
        withContext(Dispatchers.IO) {
            dao.insertChannels(channels.map { channel ->
                val stored = dao.getChannelWithItems(channel.id)?.channel ?: return@map channel
                with(channel) { RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon, stored.pushId, stored.hasSubscribed) }
            })
        }
        // A feed that can't be had keeps its stored items.
        channels.forEach { runCatching { refreshSingleRssChannel(it) }.onFailure { e -> if (e is CancellationException) throw e } }
    }

    /** Fetches the feed of [channel] and stores its items; one feed at a time. */
    suspend fun refreshSingleRssChannel(channel: RssChannel) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val connection = URL(channel.url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode} for ${channel.url}")
                dao.replaceItems(channel.id, connection.inputStream.use { parse(channel.id, it) })
            } finally {
                connection.disconnect()
            }
        }
    }

    suspend fun getChannels(): List<RssChannelWithItems> = withContext(Dispatchers.IO) { dao.getChannelIds().mapNotNull(dao::getChannelWithItems) }

    suspend fun getChannel(id: String): RssChannelWithItems? = withContext(Dispatchers.IO) { dao.getChannelWithItems(id) }

    suspend fun getItem(id: String): RssItem? = getChannels().firstNotNullOfOrNull { channel -> channel.items.firstOrNull { it.id == id } }

    suspend fun setVisited(items: List<RssItem>) = withContext(Dispatchers.IO) { items.forEach { dao.setVisited(it.id) } }

    suspend fun setSubscription(channel: RssChannel, pushId: String, subscribed: Boolean) =
        withContext(Dispatchers.IO) { dao.setSubscription(channel.id, pushId, subscribed) }

    suspend fun hasSubscriptions(): Boolean = withContext(Dispatchers.IO) { dao.hasSubscriptions() }

    /** Forgets the push ids of all channels (the device's push user is gone). */
    suspend fun clearPush() = withContext(Dispatchers.IO) { dao.clearPush() }

    /** The items of an RSS 2.0 feed: id from guid, else link, else title; pubDate in RFC 1123 form. */
    private fun parse(channelId: String, input: InputStream): List<RssItem> {
        val parser = Xml.newPullParser().apply { setInput(input, null) }
        val items = ArrayList<RssItem>()
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.name == "item") fields = HashMap()
                else if (fields != null) fields[parser.name] = readText(parser).trim()
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item" && fields != null) {
                val title = fields["title"].orEmpty()
                val date = fields["pubDate"]?.let { runCatching { ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() }.getOrNull() } ?: 0L
                items.add(RssItem(fields["guid"] ?: fields["link"] ?: title, channelId, title, fields["description"], fields["link"], date))
                fields = null
            }
        }
        return items
    }

    /** The text within the current element, its child elements' text included; ends on its end tag. */
    private fun readText(parser: XmlPullParser): String {
        val depth = parser.depth
        val text = StringBuilder()
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.depth == depth)) break
            if (event == XmlPullParser.TEXT) text.append(parser.text)
        }
        return text.toString()
    }
}
