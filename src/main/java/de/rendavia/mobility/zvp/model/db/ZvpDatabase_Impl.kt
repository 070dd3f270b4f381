/*
 * Stores entitlements in two SQLite tables, entitlements and entitlement_static_part, where each
 * static part shares its entitlementId with an entitlement and is deleted along with it.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, validates and opens this
 * schema at version 9, while getAutoMigrations supplies the step migrations that bring older files
 * up to that version. createInvalidationTracker registers both tables so that writes to them reach
 * observing queries. entitlementDao lazily builds one shared DAO bound to this database, and
 * clearAllTables empties both tables inside one transaction.
 */
package de.rendavia.mobility.zvp.model.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import talnolor.AutoMigration2To3
import talnolor.AutoMigration3To4
import talnolor.AutoMigration4To5
import talnolor.AutoMigration6To7
import talnolor.AutoMigration7To8
import talnolor.AutoMigration8To9
import talnolor.EntitlementDaoImpl
import talnolor.EntitlementStore
import java.util.Arrays
import java.util.Collections

@Suppress("INLINE_FROM_HIGHER_PLATFORM", "PrivatePropertyName", "NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "CanBeVal", "ClassName", "REDUNDANT_PROJECTION", "RedundantSuppression", "LocalVariableName")
public class ZvpDatabase_Impl : ZvpDatabase() {
  @JvmField
  @Volatile
  public var `_entitlementDao`: EntitlementDaoImpl? = null

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Both maps are empty because no table has FTS shadow tables and no view is declared, so
    // tracking covers exactly the two named tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "entitlements", "entitlement_static_part")
  }

  public override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Version 9 is the schema version this helper opens at; a file at a lower version is passed
    // through the migrations, and the first hash given after this delegate is the identity hash
    // compared with the row stored by createAllTables.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(9) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // entitlementId alone is the primary key; entitlementType and origin default to 'UNKNOWN'
        // and hasDownloadFailed to 0, so an insert that omits them still satisfies NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `entitlements` (`authId` INTEGER, `entitlementId` INTEGER NOT NULL, `validityStart` INTEGER NOT NULL, `validityEnd` INTEGER NOT NULL, `tariffProductInfo` TEXT NOT NULL, `validityTimeInfo` TEXT, `validityShortInfo` TEXT, `validityLongInfo` TEXT, `userInfo` TEXT, `conditionInfo` TEXT, `price` INTEGER, `priceText` TEXT NOT NULL, `displayText` TEXT, `referenceText` TEXT, `tariffInfoText` TEXT, `tariffInfoPage` TEXT, `transactionDate` INTEGER, `suspended` INTEGER NOT NULL, `orderRefId` TEXT, `deviceId` TEXT, `entitlementType` TEXT NOT NULL DEFAULT 'UNKNOWN', `origin` TEXT NOT NULL DEFAULT 'UNKNOWN', `pvOrgId` INTEGER, `abo` INTEGER, `kvpOrgId` INTEGER, `hasDownloadFailed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`entitlementId`))")
        // ON DELETE CASCADE removes a static part when its entitlements row is deleted, but SQLite
        // only enforces this while foreign keys are on, which onOpen sets.
        db.execSQL("CREATE TABLE IF NOT EXISTS `entitlement_static_part` (`entitlementId` INTEGER NOT NULL, `entitlementNumber` INTEGER, `staticEntitlement` BLOB, `signedStaticEntitlement` BLOB, `signedStaticEntitlementWithSecurity` BLOB, PRIMARY KEY(`entitlementId`), FOREIGN KEY(`entitlementId`) REFERENCES `entitlements`(`entitlementId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 holds the identity hash; INSERT OR REPLACE overwrites any earlier row, so
        // running this after dropAllTables leaves exactly one current hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4fb04d867e42988fff46afb0a7a82ce')")
      }

      // Only the two entity tables are dropped; room_master_table stays, and its row is replaced
      // when the tables are created again.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `entitlements`")
        db.execSQL("DROP TABLE IF EXISTS `entitlement_static_part`")
        // mCallbacks is null when no callback was registered, so each loop over it here and below
        // is guarded.
        val _callbacks: List<RoomDatabase.Callback>? = this@ZvpDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            // Each callback is told about the destructive migration.
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs only for a newly created file, after createAllTables, and does nothing beyond
      // forwarding to the callbacks.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = this@ZvpDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The database is stored before the tracker and callbacks run, so both see an open
        // instance.
        this@ZvpDatabase_Impl.mDatabase = db
        // The foreign_keys setting is per connection in SQLite, so it must be set on every open
        // for the cascade on entitlement_static_part to apply.
        db.execSQL("PRAGMA foreign_keys = ON")
        // Binds the tracker to this connection so that writes to the tables registered in
        // createInvalidationTracker are recorded.
        this@ZvpDatabase_Impl.internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = this@ZvpDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file; the first mismatch returns a failed result whose message prints both shapes, and
      // only a full match returns a valid result.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsEntitlements: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(26)
        // Arguments after the name are SQL type, not-null flag, position in the primary key (0
        // when not part of it) and default value; authId, for example, is a nullable INTEGER
        // outside the key.
        _columnsEntitlements.put("authId", TableInfo.Column("authId", "INTEGER", false, 0, null, 1))
        // Position 1 makes entitlementId the single primary key column, matching PRIMARY
        // KEY(`entitlementId`) in createAllTables.
        _columnsEntitlements.put("entitlementId", TableInfo.Column("entitlementId", "INTEGER", true, 1, null, 1))
        _columnsEntitlements.put("validityStart", TableInfo.Column("validityStart", "INTEGER", true, 0, null, 1))
        _columnsEntitlements.put("validityEnd", TableInfo.Column("validityEnd", "INTEGER", true, 0, null, 1))
        _columnsEntitlements.put("tariffProductInfo", TableInfo.Column("tariffProductInfo", "TEXT", true, 0, null, 1))
        _columnsEntitlements.put("validityTimeInfo", TableInfo.Column("validityTimeInfo", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("validityShortInfo", TableInfo.Column("validityShortInfo", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("validityLongInfo", TableInfo.Column("validityLongInfo", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("userInfo", TableInfo.Column("userInfo", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("conditionInfo", TableInfo.Column("conditionInfo", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("price", TableInfo.Column("price", "INTEGER", false, 0, null, 1))
        _columnsEntitlements.put("priceText", TableInfo.Column("priceText", "TEXT", true, 0, null, 1))
        _columnsEntitlements.put("displayText", TableInfo.Column("displayText", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("referenceText", TableInfo.Column("referenceText", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("tariffInfoText", TableInfo.Column("tariffInfoText", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("tariffInfoPage", TableInfo.Column("tariffInfoPage", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("transactionDate", TableInfo.Column("transactionDate", "INTEGER", false, 0, null, 1))
        _columnsEntitlements.put("suspended", TableInfo.Column("suspended", "INTEGER", true, 0, null, 1))
        _columnsEntitlements.put("orderRefId", TableInfo.Column("orderRefId", "TEXT", false, 0, null, 1))
        _columnsEntitlements.put("deviceId", TableInfo.Column("deviceId", "TEXT", false, 0, null, 1))
        // Defaults are written as SQL text with their quotes, so they must match the DEFAULT
        // clauses in the CREATE statement exactly for equals to succeed.
        _columnsEntitlements.put("entitlementType", TableInfo.Column("entitlementType", "TEXT", true, 0, "'UNKNOWN'", 1))
        _columnsEntitlements.put("origin", TableInfo.Column("origin", "TEXT", true, 0, "'UNKNOWN'", 1))
        _columnsEntitlements.put("pvOrgId", TableInfo.Column("pvOrgId", "INTEGER", false, 0, null, 1))
        _columnsEntitlements.put("abo", TableInfo.Column("abo", "INTEGER", false, 0, null, 1))
        _columnsEntitlements.put("kvpOrgId", TableInfo.Column("kvpOrgId", "INTEGER", false, 0, null, 1))
        // Adds the last column and creates the foreign key set
        val _foreignKeysEntitlements: HashSet<TableInfo.ForeignKey> = _columnsEntitlements.apply { put("hasDownloadFailed", TableInfo.Column("hasDownloadFailed", "INTEGER", true, 0, "0", 1)) }.let { HashSet<TableInfo.ForeignKey>(0) }
        // No indices are expected, and the foreign key set above stays empty, so an index or key
        // found in the file makes the comparison fail.
        val _indicesEntitlements: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoEntitlements: TableInfo = TableInfo("entitlements", _columnsEntitlements,
            _foreignKeysEntitlements, _indicesEntitlements)
        // The comparison covers columns, foreign keys and indices, so a changed nullability or
        // default in the file is enough to fail validation.
        val _existingEntitlements: TableInfo = TableInfo.read(db, "entitlements")
        if (!_infoEntitlements.equals(_existingEntitlements)) {
          return RoomOpenHelper.ValidationResult(false,
              "entitlements(de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity).\n Expected:\n" + _infoEntitlements + "\n Found:\n" + _existingEntitlements)
        }
        val _columnsEntitlementStaticPart: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsEntitlementStaticPart.put("entitlementId", TableInfo.Column("entitlementId", "INTEGER", true, 1, null, 1))
        _columnsEntitlementStaticPart.put("entitlementNumber", TableInfo.Column("entitlementNumber", "INTEGER", false, 0, null, 1))
        _columnsEntitlementStaticPart.put("staticEntitlement", TableInfo.Column("staticEntitlement", "BLOB", false, 0, null, 1))
        _columnsEntitlementStaticPart.put("signedStaticEntitlement", TableInfo.Column("signedStaticEntitlement", "BLOB", false, 0, null, 1))
        // Adds the last column and creates the foreign key set
        val _foreignKeysEntitlementStaticPart: HashSet<TableInfo.ForeignKey> = _columnsEntitlementStaticPart.apply { put("signedStaticEntitlementWithSecurity", TableInfo.Column("signedStaticEntitlementWithSecurity", "BLOB", false, 0, null, 1)) }.let { HashSet<TableInfo.ForeignKey>(1) }
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns, mirroring the FOREIGN KEY clause of the CREATE statement.
        _foreignKeysEntitlementStaticPart.add(TableInfo.ForeignKey("entitlements", "CASCADE", "NO ACTION",
            Arrays.asList("entitlementId"), Arrays.asList("entitlementId")))
        val _indicesEntitlementStaticPart: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoEntitlementStaticPart: TableInfo = TableInfo("entitlement_static_part",
            _columnsEntitlementStaticPart, _foreignKeysEntitlementStaticPart,
            _indicesEntitlementStaticPart)
        val _existingEntitlementStaticPart: TableInfo = TableInfo.read(db, "entitlement_static_part")
        if (!_infoEntitlementStaticPart.equals(_existingEntitlementStaticPart)) {
          return RoomOpenHelper.ValidationResult(false,
              "entitlement_static_part(de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity).\n Expected:\n" + _infoEntitlementStaticPart + "\n Found:\n" + _existingEntitlementStaticPart)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "b4fb04d867e42988fff46afb0a7a82ce", "f1bdeadc8739f7cb82173a9035a98fc5")
    // The file name and context come from the caller's configuration, and the factory given there
    // decides which helper implementation opens the file.
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(configuration.context, configuration.name, _openCallback, false, false)
    val _helper: SupportSQLiteOpenHelper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Room chains these by start and end version; a version-6 file, for example, runs 6→7, 7→8 and
   * then 8→9. The list holds no step from 1 to 2 or from 5 to 6.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AutoMigration2To3(2, 3))
    _autoMigrations.add(AutoMigration3To4(3, 4))
    _autoMigrations.add(AutoMigration4To5(4, 5))
    _autoMigrations.add(AutoMigration6To7(6, 7))
    _autoMigrations.add(AutoMigration7To8(7, 8))
    _autoMigrations.add(AutoMigration8To9(8, 9))
    return _autoMigrations
  }

  /**
   * Empty because none of the listed migrations is built with a spec, which also leaves the
   * autoMigrationSpecs map in getAutoMigrations unused.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoSpecsSet
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // EntitlementStore is mapped to an empty list, declaring that it needs no type converter
    // classes supplied.
    _typeConvertersMap.put(EntitlementStore::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * Double-checked locking: the unlocked read returns an existing instance; otherwise the null
   * check is repeated while holding this database's lock, so concurrent first calls build only one
   * EntitlementDaoImpl.
   */
  public override fun entitlementDao(): EntitlementStore {
    if (`_entitlementDao` != null) {
      return `_entitlementDao`!!
    } else {
      synchronized(this) {
        if(`_entitlementDao` == null) {
          `_entitlementDao` = EntitlementDaoImpl(this)
        }
        return `_entitlementDao`!!
      }
    }
  }

  public override fun clearAllTables() {
    // The static parts go first: they refer to the entitlements.
    runInTransaction {
      openHelper.writableDatabase.execSQL("DELETE FROM `entitlement_static_part`")
      openHelper.writableDatabase.execSQL("DELETE FROM `entitlements`")
    }
  }
}
