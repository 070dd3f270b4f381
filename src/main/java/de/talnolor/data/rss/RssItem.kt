package de.talnolor.data.rss

/** A news item of the RSS channel [channelId]; [visited] once the user has opened it. */
class RssItem(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val link: String?,
    val publishDate: Long,
    val visited: Boolean = false,
)

/** A channel with its items, the latest first. */
class RssChannelWithItems(val channel: RssChannel, val items: List<RssItem>)
