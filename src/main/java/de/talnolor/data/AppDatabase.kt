package de.talnolor.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import talnolor.RssChannelDao
import talnolor.ShortcutDatabase

/**
 * The app's Room database (SQLite file app.db, AppDatabase_Impl): the candidates of the dynamic
 * launcher shortcuts and the RSS news channels with their items.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun shortcutDao(): ShortcutDatabase

    abstract fun rssChannelDao(): RssChannelDao

    companion object {
        @Volatile
        private var instance: Pair<Context, AppDatabase>? = null

        /** The database of the application of [context] (made again for another application). */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase = synchronized(this) {
            instance?.takeIf { it.first === context.applicationContext }?.second
                ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app.db").build().also { instance = context.applicationContext to it }
        }
    }
}
