package de.talnolor.data.rss

import android.content.Context
import de.talnolor.data.AppDatabase

/** The app's RSS news: [channelStore] over the app database; made at the app's start ([init]). */
class RssManager private constructor(val context: Context) {

    val channelStore = RssRepository(AppDatabase.getInstance(context).rssChannelDao())

    companion object {
        @Volatile
        private var current: RssManager? = null

        val instance: RssManager get() = checkNotNull(current) { "RssManager.init was not called" }

        @JvmStatic
        fun init(context: Context) {
            if (current?.context !== context.applicationContext) current = RssManager(context.applicationContext)
        }
    }
}
