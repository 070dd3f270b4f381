package de.rendavia.mobility.zvp.model.db

import talnolor.AutoMigration2To3
import talnolor.AutoMigration3To4
import talnolor.AutoMigration4To5
import talnolor.AutoMigration6To7
import talnolor.AutoMigration7To8
import talnolor.AutoMigration8To9
import talnolor.EntitlementDaoImpl
import talnolor.EntitlementStore
import talnolor.m2g
import talnolor.n09
import talnolor.ph3
import talnolor.q76
import talnolor.vhe
import talnolor.x7g
import talnolor.y4i
import talnolor.yhe
import talnolor.z4i
import talnolor.zn3
import java.util.Arrays
import java.util.Collections

@Suppress("INLINE_FROM_HIGHER_PLATFORM", "PrivatePropertyName", "NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "CanBeVal", "ClassName", "REDUNDANT_PROJECTION", "RedundantSuppression", "LocalVariableName")
public class ZvpDatabase_Impl : ZvpDatabase() {
  @JvmField
  @Volatile
  public var `_entitlementDao`: EntitlementDaoImpl? = null

  public override fun e(): n09 {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Both maps are empty; only the two entitlement tables are tracked.
    return n09(this, _shadowTablesMap, _viewTables, "entitlements", "entitlement_static_part")
  }

  public override fun f(configuration: zn3): m2g {
    // The 9 is the schema version; it matches the target of the last auto migration listed in g(),
    // 8 to 9.
    val _openCallback: yhe = yhe(configuration, object : yhe.a(9) {
      public override fun a(db: q76) {
        db.B("CREATE TABLE IF NOT EXISTS `entitlements` (`authId` INTEGER, `entitlementId` INTEGER NOT NULL, `validityStart` INTEGER NOT NULL, `validityEnd` INTEGER NOT NULL, `tariffProductInfo` TEXT NOT NULL, `validityTimeInfo` TEXT, `validityShortInfo` TEXT, `validityLongInfo` TEXT, `userInfo` TEXT, `conditionInfo` TEXT, `price` INTEGER, `priceText` TEXT NOT NULL, `displayText` TEXT, `referenceText` TEXT, `tariffInfoText` TEXT, `tariffInfoPage` TEXT, `transactionDate` INTEGER, `suspended` INTEGER NOT NULL, `orderRefId` TEXT, `deviceId` TEXT, `entitlementType` TEXT NOT NULL DEFAULT 'UNKNOWN', `origin` TEXT NOT NULL DEFAULT 'UNKNOWN', `pvOrgId` INTEGER, `abo` INTEGER, `kvpOrgId` INTEGER, `hasDownloadFailed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`entitlementId`))")
        // entitlementId is both primary key and foreign key, so each entitlement has at most one
        // static part, and it is removed with its entitlement.
        db.B("CREATE TABLE IF NOT EXISTS `entitlement_static_part` (`entitlementId` INTEGER NOT NULL, `entitlementNumber` INTEGER, `staticEntitlement` BLOB, `signedStaticEntitlement` BLOB, `signedStaticEntitlementWithSecurity` BLOB, PRIMARY KEY(`entitlementId`), FOREIGN KEY(`entitlementId`) REFERENCES `entitlements`(`entitlementId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.B("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This hash must stay identical to the first hash string passed with this callback below;
        // both belong to the table definitions above and must change together with them.
        db.B("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4fb04d867e42988fff46afb0a7a82ce')")
      }

      public override fun b(db: q76) {
        db.B("DROP TABLE IF EXISTS `entitlements`")
        db.B("DROP TABLE IF EXISTS `entitlement_static_part`")
        val _callbacks: List<vhe.b>? = this@ZvpDatabase_Impl.g
        if (_callbacks != null) {
          for (_callback: vhe.b in _callbacks) {
            // The callbacks do no work on a destructive migration.
          }
        }
      }

      public override fun c(db: q76) {
        val _callbacks: List<vhe.b>? = this@ZvpDatabase_Impl.g
        if (_callbacks != null) {
          for (_callback: vhe.b in _callbacks) {
            _callback.a(db)
          }
        }
      }

      public override fun d(db: q76) {
        this@ZvpDatabase_Impl.a_4 = db
        db.B("PRAGMA foreign_keys = ON")
        this@ZvpDatabase_Impl.l(db)
        val _callbacks: List<vhe.b>? = this@ZvpDatabase_Impl.g
        if (_callbacks != null) {
          for (_callback: vhe.b in _callbacks) {
            _callback.b(db)
          }
        }
      }

      public override fun e(db: q76) {
        ph3.a(db)
      }

      public override fun f(db: q76): yhe.b {
        val _columnsEntitlements: HashMap<String, x7g.a> = HashMap<String, x7g.a>(26)
        _columnsEntitlements.put("authId", x7g.a("authId", 0, 1, "INTEGER", null, false))
        // entitlementId is the only column with 1 as second argument, in line with the
        // single-column PRIMARY KEY in the CREATE TABLE.
        _columnsEntitlements.put("entitlementId", x7g.a("entitlementId", 1, 1, "INTEGER", null,
            true))
        _columnsEntitlements.put("validityStart", x7g.a("validityStart", 0, 1, "INTEGER", null,
            true))
        _columnsEntitlements.put("validityEnd", x7g.a("validityEnd", 0, 1, "INTEGER", null,
            true))
        _columnsEntitlements.put("tariffProductInfo", x7g.a("tariffProductInfo", 0, 1, "TEXT",
            null, true))
        _columnsEntitlements.put("validityTimeInfo", x7g.a("validityTimeInfo", 0, 1, "TEXT",
            null, false))
        _columnsEntitlements.put("validityShortInfo", x7g.a("validityShortInfo", 0, 1, "TEXT",
            null, false))
        _columnsEntitlements.put("validityLongInfo", x7g.a("validityLongInfo", 0, 1, "TEXT",
            null, false))
        _columnsEntitlements.put("userInfo", x7g.a("userInfo", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("conditionInfo", x7g.a("conditionInfo", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("price", x7g.a("price", 0, 1, "INTEGER", null,
            false))
        _columnsEntitlements.put("priceText", x7g.a("priceText", 0, 1, "TEXT", null,
            true))
        _columnsEntitlements.put("displayText", x7g.a("displayText", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("referenceText", x7g.a("referenceText", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("tariffInfoText", x7g.a("tariffInfoText", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("tariffInfoPage", x7g.a("tariffInfoPage", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("transactionDate", x7g.a("transactionDate", 0, 1, "INTEGER",
            null, false))
        _columnsEntitlements.put("suspended", x7g.a("suspended", 0, 1, "INTEGER", null,
            true))
        _columnsEntitlements.put("orderRefId", x7g.a("orderRefId", 0, 1, "TEXT", null,
            false))
        _columnsEntitlements.put("deviceId", x7g.a("deviceId", 0, 1, "TEXT", null,
            false))
        // The default is given with its SQL quotes, written as in the DEFAULT clause of the CREATE
        // TABLE.
        _columnsEntitlements.put("entitlementType", x7g.a("entitlementType", 0, 1, "TEXT",
            "'UNKNOWN'", true))
        _columnsEntitlements.put("origin", x7g.a("origin", 0, 1, "TEXT", "'UNKNOWN'",
            true))
        _columnsEntitlements.put("pvOrgId", x7g.a("pvOrgId", 0, 1, "INTEGER", null,
            false))
        _columnsEntitlements.put("abo", x7g.a("abo", 0, 1, "INTEGER", null, false))
        _columnsEntitlements.put("kvpOrgId", x7g.a("kvpOrgId", 0, 1, "INTEGER", null,
            false))
        // Adds the last column and creates the foreign key set
        val _foreignKeysEntitlements: HashSet<x7g.b> = z4i.a(_columnsEntitlements,
            "hasDownloadFailed", x7g.a("hasDownloadFailed", 0, 1, "INTEGER", "0", true), 0)
        val _indicesEntitlements: HashSet<x7g.d> = HashSet<x7g.d>(0)
        val _infoEntitlements: x7g = x7g("entitlements", _columnsEntitlements,
            _foreignKeysEntitlements, _indicesEntitlements)
        val _existingEntitlements: x7g = x7g.a(db, "entitlements")
        // The expected columns must mirror the CREATE TABLE statement exactly in name, type,
        // not-null flag and default. Any difference returns a failed result whose text holds both
        // the expected and the found table.
        if (!_infoEntitlements.equals(_existingEntitlements)) {
          return yhe.b(false,
              y4i.a("entitlements(de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity).\n Expected:\n",
              _infoEntitlements, "\n Found:\n", _existingEntitlements))
        }
        val _columnsEntitlementStaticPart: HashMap<String, x7g.a> = HashMap<String, x7g.a>(5)
        _columnsEntitlementStaticPart.put("entitlementId", x7g.a("entitlementId", 1, 1, "INTEGER",
            null, true))
        _columnsEntitlementStaticPart.put("entitlementNumber", x7g.a("entitlementNumber", 0, 1,
            "INTEGER", null, false))
        _columnsEntitlementStaticPart.put("staticEntitlement", x7g.a("staticEntitlement", 0, 1,
            "BLOB", null, false))
        _columnsEntitlementStaticPart.put("signedStaticEntitlement", x7g.a("signedStaticEntitlement",
            0, 1, "BLOB", null, false))
        // Adds the last column and creates the foreign key set
        val _foreignKeysEntitlementStaticPart: HashSet<x7g.b> = z4i.a(_columnsEntitlementStaticPart,
            "signedStaticEntitlementWithSecurity",
            x7g.a("signedStaticEntitlementWithSecurity", 0, 1, "BLOB", null, false), 1)
        // The rules come here as CASCADE then NO ACTION, while the CREATE TABLE text lists ON
        // UPDATE NO ACTION first and ON DELETE CASCADE second.
        _foreignKeysEntitlementStaticPart.add(x7g.b("entitlements", "CASCADE", "NO ACTION",
            Arrays.asList("entitlementId"), Arrays.asList("entitlementId")))
        val _indicesEntitlementStaticPart: HashSet<x7g.d> = HashSet<x7g.d>(0)
        val _infoEntitlementStaticPart: x7g = x7g("entitlement_static_part",
            _columnsEntitlementStaticPart, _foreignKeysEntitlementStaticPart,
            _indicesEntitlementStaticPart)
        val _existingEntitlementStaticPart: x7g = x7g.a(db, "entitlement_static_part")
        if (!_infoEntitlementStaticPart.equals(_existingEntitlementStaticPart)) {
          return yhe.b(false,
              y4i.a("entitlement_static_part(de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity).\n Expected:\n",
              _infoEntitlementStaticPart, "\n Found:\n", _existingEntitlementStaticPart))
        }
        return yhe.b(true, null)
      }
    }, "b4fb04d867e42988fff46afb0a7a82ce", "f1bdeadc8739f7cb82173a9035a98fc5")
    val _sqliteConfig: m2g.b = m2g.b(configuration.a, configuration.b, _openCallback, false, false)
    val _helper: m2g = configuration.c.a(_sqliteConfig)
    return _helper
  }

  public override fun g(autoMigrationSpecs: LinkedHashMap<*, *>): List<*> {
    val _autoMigrations: MutableList<Any> = mutableListOf()
    _autoMigrations.add(AutoMigration2To3(2, 3))
    _autoMigrations.add(AutoMigration3To4(3, 4))
    _autoMigrations.add(AutoMigration4To5(4, 5))
    _autoMigrations.add(AutoMigration6To7(6, 7))
    _autoMigrations.add(AutoMigration7To8(7, 8))
    _autoMigrations.add(AutoMigration8To9(8, 9))
    return _autoMigrations
  }

  public override fun i(): Set<Class<Any>> {
    // No auto migration spec classes are declared, so the set stays empty.
    val _autoSpecsSet: HashSet<Class<Any>> = HashSet<Class<Any>>()
    return _autoSpecsSet
  }

  public override fun j(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // EntitlementStore is registered with an empty list, so it needs no type converters.
    _typeConvertersMap.put(EntitlementStore::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * The field is volatile, so the unsynchronized read sees a fully built instance; the second null
   * check inside the lock keeps two threads from each creating an EntitlementDaoImpl.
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
}
