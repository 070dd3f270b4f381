/*
 * Implements the Room database for the single auth table. It creates and validates the schema at
 * version 3, sets up the invalidation tracker and exposes one lazily built DAO. When the database
 * opens, Room's helper calls the delegate to create tables on a fresh file, apply the 2-to-3 auto
 * migration, and compare the live table with the expected columns.
 */
package de.rendavia.mobility.auth.persistence.database

import talnolor.AuthDao
import talnolor.AuthDaoImpl
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SqliteOpenHelper

@Suppress("ktlint")
class AuthDatabase_Impl : AuthDatabase() {
    /**
     * Built on the first authDao() call and then reused, so all callers share one DAO bound to
     * this database.
     */
    private val authDao by lazy {
        AuthDaoImpl(this)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // There are no FTS shadow tables or views, so both maps stay empty and only the auth table
        // is tracked.
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, MutableSet<String>>()
        return InvalidationTracker(this, shadowTablesMap, viewTables, "auth")
    }

    public override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
        // The first hash string must match the one written into room_master_table in
        // createAllTables, otherwise Room treats the stored schema as different.
        val _openCallback = RoomOpenHelper(
            config,
            object : RoomOpenHelper.Delegate(3) {
                override fun createAllTables(db: SqliteDatabase) {
                    // Defaults here must agree with onValidateSchema: hasRelatedBrowserSession
                    // defaults to 1 in both, while the other NOT NULL flags have no default.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `auth` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`type` INTEGER NOT NULL, `userId` TEXT, `username` TEXT, `email` TEXT, `accessToken` TEXT, `refreshToken` TEXT, " +
                            "`idToken` TEXT, `scope` TEXT, `hasRelatedBrowserSession` INTEGER NOT NULL DEFAULT 1, " +
                            "`accessTokenInvalidated` INTEGER NOT NULL, `isConfirmed` INTEGER NOT NULL)",
                    )
                    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // Stores the identity hash that matches the one passed to RoomOpenHelper, so
                    // later opens recognise this schema.
                    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1981467210e887d399e50429cf3f619d')")
                }

                override fun dropAllTables(db: SqliteDatabase) {
                    db.execSQL("DROP TABLE IF EXISTS `auth`")
                    // Callbacks hear of the destructive migration only after the table is dropped;
                    // mCallbacks may be null, in which case none run.
                    mCallbacks?.forEach { it.onDestructiveMigration(db) }
                }

                override fun onCreate(db: SqliteDatabase) {
                    mCallbacks?.forEach { it.onCreate(db) }
                }

                override fun onOpen(db: SqliteDatabase) {
                    // mDatabase is set before the tracker and callbacks are initialised, since
                    // they work on the opened database.
                    mDatabase = db
                    internalInitInvalidationTracker(db)
                    mCallbacks?.forEach { it.onOpen(db) }
                }

                override fun onPreMigrate(db: SqliteDatabase) {
                    dropFtsSyncTriggers(db)
                }

                override fun onValidateSchema(db: SqliteDatabase): RoomOpenHelper.ValidationResult {
                    // Each entry gives name, type, not-null flag, primary-key position, default
                    // value and created-from flag; only id has primary-key position 1.
                    val columnsAuth = mapOf(
                        "id" to TableInfo.Column("id", "INTEGER", true, 1, null, 1),
                        "type" to TableInfo.Column("type", "INTEGER", true, 0, null, 1),
                        "userId" to TableInfo.Column("userId", "TEXT", false, 0, null, 1),
                        "username" to TableInfo.Column("username", "TEXT", false, 0, null, 1),
                        "email" to TableInfo.Column("email", "TEXT", false, 0, null, 1),
                        "accessToken" to TableInfo.Column("accessToken", "TEXT", false, 0, null, 1),
                        "refreshToken" to TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1),
                        "idToken" to TableInfo.Column("idToken", "TEXT", false, 0, null, 1),
                        "scope" to TableInfo.Column("scope", "TEXT", false, 0, null, 1),
                        "hasRelatedBrowserSession" to TableInfo.Column("hasRelatedBrowserSession", "INTEGER", true, 0, "1", 1),
                        "accessTokenInvalidated" to TableInfo.Column("accessTokenInvalidated", "INTEGER", true, 0, null, 1),
                        "isConfirmed" to TableInfo.Column("isConfirmed", "INTEGER", true, 0, null, 1),
                    )
                    val _infoAuth = TableInfo("auth", columnsAuth, mutableSetOf(), mutableSetOf())
                    val _existingAuth = TableInfo.read(db, "auth")
                    // Any difference in columns, foreign keys or indices fails validation, and the
                    // message shows the expected and found table info together.
                    if (_infoAuth != _existingAuth) {
                        return RoomOpenHelper.ValidationResult(
                            false,
                            "auth(de.rendavia.mobility.auth.persistence.database.AuthEntity).\n" +
                                " Expected:\n" + _infoAuth + "\n" +
                                " Found:\n" + _existingAuth,
                        )
                    }
                    return RoomOpenHelper.ValidationResult(true, null)
                }
            },
            "1981467210e887d399e50429cf3f619d",
            "3234afea147eca872739e8926db41d22",
        )
        val _sqliteConfig = SqliteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // Returns the single 2-to-3 migration on every call and ignores the passed spec map.
        return mutableListOf(Migration2To3())
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        // No auto migration needs a spec, so the set stays empty.
        val _autoMigrationSpecsSet = mutableSetOf<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = mutableMapOf<Class<*>, List<Class<*>>>()
        _typeConvertersMap[AuthDao::class.java] = emptyList()
        return _typeConvertersMap
    }

    public override fun authDao(): AuthDao = authDao

    override fun clearAllTables() {
        // Deletes all auth rows inside a transaction while the table itself remains.
        runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `auth`") }
    }
}
