/*
 * Implements the Room database by hand. The open helper creates the three tables from one
 * name-to-SQL map, checks on open that each exists, and marks the schema with a fixed identity
 * hash. Creating, dropping, clearing and validating all use that same map, so a table added to it
 * is handled by all four. The DAOs are built lazily and kept, so each call returns the same
 * object.
 */
package de.talnolor.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper
import talnolor.RssChannelDao
import talnolor.ShortcutDatabase

/** Room's implementation of [AppDatabase]: schema version 1, the tables shortcut, channel and item. */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on first request and then reused, so shortcutDao returns one instance per database.
     */
    private val shortcuts by lazy { ShortcutDatabase(openHelper) }
    private val channels by lazy { RssChannelDao(this) }

    /**
     * Registers the three table names so Room's observers learn of writes to them; the maps for
     * shadow tables and views are empty.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "shortcut", "channel", "item")

    override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
        // Delegate version 1 is the schema version; HASH is passed as both identity and legacy
        // hash, so it must match what createAllTables writes.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SqliteDatabase) {
                TABLES.values.forEach(db::execSQL)
                // Room reads this table on later opens to compare the stored identity hash with
                // HASH.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$HASH')")
            }

            override fun dropAllTables(db: SqliteDatabase) {
                // Only tables listed in the map are dropped; room_master_table is left in place.
                TABLES.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SqliteDatabase) {}

            override fun onOpen(db: SqliteDatabase) {
                // Keeps the opened database for RoomDatabase, then sets up the invalidation
                // tracker on it.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SqliteDatabase): RoomOpenHelper.ValidationResult {
                // Asks TableInfo only whether each table has any columns; column names and types
                // are not compared, and the first table without columns fails with "<name>
                // missing".
                for (table in TABLES.keys) {
                    if (TableInfo.read(db, table).columns.isEmpty()) return RoomOpenHelper.ValidationResult(false, "$table missing")
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, HASH, HASH)
        return config.sqliteOpenHelperFactory.create(SqliteOpenHelper.Configuration(config.context, config.name, callback, false, false))
    }

    override fun shortcutDao(): ShortcutDatabase = shortcuts

    override fun rssChannelDao(): RssChannelDao = channels

    override fun clearAllTables() {
        // Runs all deletes in one transaction, so an exception rolls every table back; schema and
        // room_master_table stay.
        runInTransaction { TABLES.keys.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") } }
    }

    private companion object {
        const val HASH = "9c1e4a7b2d5f8e0a3c6b9d2e5f8a1b4c"

        /**
         * A linked map keeps insertion order, so tables are created, dropped and checked as
         * shortcut, channel, item.
         */
        val TABLES = linkedMapOf(
            "shortcut" to "CREATE TABLE IF NOT EXISTS `shortcut` (`system_id` TEXT PRIMARY KEY NOT NULL, `type` TEXT NOT NULL, `shortcut_key` TEXT NOT NULL, " +
                "`data` TEXT NOT NULL, `priority` INTEGER NOT NULL DEFAULT 0, `pinned` INTEGER NOT NULL DEFAULT 0)",
            "channel" to "CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `link` TEXT, `subscribable` INTEGER NOT NULL, " +
                "`automaticDisplay` INTEGER NOT NULL, `description` TEXT, `publishDate` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, `pushId` TEXT NOT NULL, " +
                "`hasSubscribed` INTEGER NOT NULL, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`))",
            "item" to "CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `link` TEXT, " +
                "`publishDate` INTEGER NOT NULL, `visited` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
    }
}
