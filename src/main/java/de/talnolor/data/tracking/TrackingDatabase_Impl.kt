/*
 * Creates and checks the SQLite schema of the tracking database for Room. Its one table,
 * tracking_event, is written out as literal DDL in createAllTables and mirrored column by column
 * in onValidateSchema, so a change to one must be made in the other. The open helper creates the
 * tables in a new file and validates an existing one. On open it stores the connection and starts
 * the invalidation tracker that watches tracking_event.
 */
package de.talnolor.data.tracking

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper
import talnolor.TrackingDaoImpl

/** Room's implementation of [TrackingDatabase]: schema version 1, the table tracking_event. */
class TrackingDatabase_Impl : TrackingDatabase() {
    /**
     * Created on first use; every trackingDao() call returns this one instance.
     */
    private val trackingDao by lazy { TrackingDaoImpl(this) }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "tracking_event")

    override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SqliteDatabase) {
                // id is AUTOINCREMENT, so SQLite assigns rising ids that are not reused after
                // deletes; timestamp is the only column that may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_event` (`trackingKey` TEXT NOT NULL, `parameter` TEXT NOT NULL, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$HASH')")
            }

            override fun dropAllTables(db: SqliteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `tracking_event`")
            }

            override fun onCreate(db: SqliteDatabase) {}

            override fun onOpen(db: SqliteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SqliteDatabase): RoomOpenHelper.ValidationResult {
                // Mirrors the DDL: notNull is true for every column but timestamp, and primary-key
                // position 1 is given only to id.
                val columns = mapOf(
                    "trackingKey" to TableInfo.Column("trackingKey", "TEXT", true, 0, null, 1),
                    "parameter" to TableInfo.Column("parameter", "TEXT", true, 0, null, 1),
                    "timestamp" to TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1),
                    "id" to TableInfo.Column("id", "INTEGER", true, 1, null, 1),
                )
                val expected = TableInfo("tracking_event", columns, mutableSetOf(), mutableSetOf())
                val found = TableInfo.read(db, "tracking_event")
                // Equal table descriptions pass; otherwise Room gets a message listing the
                // expected and the found table.
                return RoomOpenHelper.ValidationResult(expected == found, if (expected == found) null else "tracking_event\n Expected:\n$expected\n Found:\n$found")
            }
        }, HASH, HASH)
        return config.sqliteOpenHelperFactory.create(SqliteOpenHelper.Configuration(config.context, config.name, callback, false, false))
    }

    override fun trackingDao(): TrackingDaoImpl = trackingDao

    override fun clearAllTables() {
        // Deletes the rows inside a transaction; the table itself and its schema stay.
        runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `tracking_event`") }
    }

    private companion object {
        const val HASH = "5b2d6c1e0f3a4d7c9e8b1a2f3c4d5e6f"
    }
}
