/*
 * Builds and checks the SQLite schema of the entitlements database for Room. There is one table,
 * entitlementMeta, whose columns and NOT NULL rules come from the companion's COLUMNS and
 * NOT_NULL, so table creation and schema validation read the same lists. Room's open helper calls
 * the delegate to create the tables in a new file and to validate an existing file against the
 * expected TableInfo. On open it hands the connection to the invalidation tracker. The identity
 * hash written into room_master_table is the one the helper compares on later opens.
 */
package de.talnolor.data.ticketing

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper

/** Room's implementation of [EntitlementsDatabase]: schema version 1, the table entitlementMeta. */
class EntitlementsDatabase_Impl : EntitlementsDatabase() {
    /**
     * Lazy, so one DAO is made on the first entitlementDao() call and shared after that.
     */
    private val entitlementDao by lazy { EntitlementMetaDao(this) }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "entitlementMeta")

    override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SqliteDatabase) {
                // Each pair becomes a column definition, joined by ", ": ("id", "TEXT") gives `id`
                // TEXT NOT NULL, and ("name", "TEXT") gives `name` TEXT; id is also the primary
                // key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `entitlementMeta` (${COLUMNS.joinToString { (name, type) -> "`$name` $type" + if (name in NOT_NULL) " NOT NULL" else "" }}, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Row 42 holds the identity hash that the helper reads back to decide whether the
                // file matches this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$HASH')")
            }

            override fun dropAllTables(db: SqliteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `entitlementMeta`")
            }

            override fun onCreate(db: SqliteDatabase) {}

            override fun onOpen(db: SqliteDatabase) {
                // Keeps the opened connection for the base class, then lets the invalidation
                // tracker set itself up on it.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SqliteDatabase): RoomOpenHelper.ValidationResult {
                // primaryKeyPosition is 1 for id and 0 for every other column; notNull follows
                // NOT_NULL, so sortingIndex is true and price is false.
                val columns = COLUMNS.associate { (name, type) -> name to TableInfo.Column(name, type, name in NOT_NULL, if (name == "id") 1 else 0, null, 1) }
                val expected = TableInfo("entitlementMeta", columns, mutableSetOf(), mutableSetOf())
                val found = TableInfo.read(db, "entitlementMeta")
                // A match yields no message; a mismatch yields a message with both table
                // descriptions.
                return RoomOpenHelper.ValidationResult(expected == found, if (expected == found) null else "entitlementMeta\n Expected:\n$expected\n Found:\n$found")
            }
        }, HASH, HASH)
        return config.sqliteOpenHelperFactory.create(SqliteOpenHelper.Configuration(config.context, config.name, callback, false, false))
    }

    override fun entitlementDao(): EntitlementMetaDao = entitlementDao

    override fun clearAllTables() {
        runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `entitlementMeta`") }
    }

    private companion object {
        const val HASH = "9c1f4e2a7b3d5c6e8f0a1b2c3d4e5f60"
        val COLUMNS = listOf(
            "id" to "TEXT", "sortingIndex" to "INTEGER", "name" to "TEXT", "info" to "TEXT", "price" to "TEXT",
            "providerIconUrl" to "TEXT", "loadURL" to "TEXT", "errorURL" to "TEXT", "entitlementObjectType" to "TEXT",
            "loadingState" to "TEXT", "httpStatus" to "INTEGER", "purchasedAt" to "INTEGER", "validFrom" to "INTEGER",
            "validUntil" to "INTEGER", "entitlementStatus" to "TEXT", "bookingId" to "TEXT", "entitlementOptions" to "TEXT",
            "displayState" to "TEXT", "bookeeType" to "TEXT",
        )
        val NOT_NULL = setOf("id", "sortingIndex", "httpStatus", "purchasedAt", "validFrom", "validUntil")
    }
}
