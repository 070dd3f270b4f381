/*
 * Describes an RSS news channel and its icon; pushId and hasSubscribed stay empty and false until
 * a subscription sets them.
 */
package de.talnolor.data.rss

/** An RSS news channel; [listPosition] orders the channels. */
class RssChannel(
    val id: String,
    val name: String,
    val url: String,
    val link: String?,
    val subscribable: Boolean,
    val automaticDisplay: Boolean,
    val description: String?,
    val publishDate: Long,
    val listPosition: Int,
    val icon: RssImage?,
    val pushId: String = "",
    val hasSubscribed: Boolean = false,
)

/**
 * The channel's icon; any of its three fields may be null.
 */
class RssImage(@JvmField val url: String?, @JvmField val externalUrl: String?, @JvmField val data: ByteArray?)
