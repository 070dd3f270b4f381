package talnolor

import androidx.collection.ArrayMap
import androidx.room.RoomSQLiteQuery
import de.talnolor.data.AppDatabase
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssChannelWithItems
import de.talnolor.data.rss.RssItem

/** The RSS channels (table channel) and their items (table item) of the app database. */
class RssChannelDao(@JvmField val database: AppDatabase) {
    private val channelInserter = ChannelInsertAdapter(database)
    private val itemDeleter = RssItemDeleter(database)
    private val clearPushIds = ClearChannelPushIdQuery(database)

    private val db get() = database.openHelper.writableDatabase

    fun insertChannels(channels: List<RssChannel>) = channelInserter.insert(channels)

    fun getChannelIds(): List<String> = db.query("SELECT id FROM channel ORDER BY listPosition").use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    /** The channel [id] with its items, or null. */
    fun getChannelWithItems(id: String): RssChannelWithItems? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE id = ?", 1)
        query.bindString(1, id)
        return RssChannelQuery(this, query).call() as RssChannelWithItems?
    }

    /** Fills each list of [itemMap] with the items of the channel it is keyed by, the latest first. */
    fun fetchItems(itemMap: ArrayMap<String, ArrayList<RssItem>>) {
        if (itemMap.isEmpty()) return
        val query = RoomSQLiteQuery.acquire(
            "SELECT id, channelId, title, description, link, publishDate, visited FROM item WHERE channelId IN (" +
                List(itemMap.size) { "?" }.joinToString(",") + ") ORDER BY publishDate DESC", itemMap.size
        )
        itemMap.keys.forEachIndexed { index, key -> query.bindString(index + 1, key) }
        database.query(query, null).use { c ->
            while (c.moveToNext()) {
                itemMap[c.getString(1)]?.add(RssItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5), c.getInt(6) != 0))
            }
        }
        query.release()
    }

    /** Stores the [items] of [channelId] that are new (a stored one keeps its visited mark) and drops the stored ones no longer in the feed. */
    fun replaceItems(channelId: String, items: List<RssItem>) = database.runInTransaction {
        val map = ArrayMap<String, ArrayList<RssItem>>().apply { put(channelId, ArrayList()) }
        fetchItems(map)
        val ids = items.mapTo(HashSet()) { it.id }
        val stale = map[channelId]!!.filter { it.id !in ids }
        if (stale.isNotEmpty()) {
            val statement = itemDeleter.acquire()
            try {
                stale.forEach { itemDeleter.bind(statement, it); statement.executeUpdateDelete() }
            } finally {
                itemDeleter.release(statement)
            }
        }
        for (item in items) {
            db.execSQL(
                "INSERT OR IGNORE INTO item (id, channelId, title, description, link, publishDate, visited) VALUES (?,?,?,?,?,?,0)",
                arrayOf<Any?>(item.id, channelId, item.title, item.description, item.link, item.publishDate)
            )
        }
    }

    fun setVisited(itemId: String) = db.execSQL("UPDATE item SET visited = 1 WHERE id = ?", arrayOf<Any?>(itemId))

    fun setSubscription(channelId: String, pushId: String, subscribed: Boolean) =
        db.execSQL("UPDATE channel SET pushId = ?, hasSubscribed = ? WHERE id = ?", arrayOf<Any?>(pushId, if (subscribed) 1 else 0, channelId))

    fun hasSubscriptions(): Boolean = db.query("SELECT COUNT(*) FROM channel WHERE hasSubscribed = 1").use { it.moveToFirst() && it.getInt(0) > 0 }

    /** Forgets the push ids of all channels. */
    fun clearPush() {
        val statement = clearPushIds.acquire()
        try {
            statement.executeUpdateDelete()
        } finally {
            clearPushIds.release(statement)
        }
    }
}
