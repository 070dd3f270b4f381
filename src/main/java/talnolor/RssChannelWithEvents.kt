/*
 * Pairs an RSS channel and its items with a mutable list of events.
 */
package talnolor

import de.talnolor.data.rss.RssChannelWithItems

data class RssChannelWithEvents(
    val channelWithItems: RssChannelWithItems,
    val events: ArrayList<Any>,
)
