package talnolor

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A step of ZvpDatabase's schema: each table is made again in the current form (ZvpDatabase_Impl's
 * CREATE TABLE) and keeps the values of the columns its older form shares with it; added columns
 * take their defaults.
 */
open class ZvpAutoMigration(from: Int, to: Int) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // References to a renamed table keep its name, so they lead to the table made again.
        db.execSQL("PRAGMA legacy_alter_table=ON")
        for ((table, create) in TABLES) {
            db.execSQL("ALTER TABLE `$table` RENAME TO `_old_$table`")
            db.execSQL(create)
            val shared = columns(db, table).intersect(columns(db, "_old_$table")).joinToString(",") { "`$it`" }
            db.execSQL("INSERT INTO `$table` ($shared) SELECT $shared FROM `_old_$table`")
            db.execSQL("DROP TABLE `_old_$table`")
        }
    }

    private fun columns(db: SupportSQLiteDatabase, table: String) =
        db.query("PRAGMA table_info(`$table`)").use { c -> List(c.count) { c.moveToNext(); c.getString(c.getColumnIndexOrThrow("name")) } }

    private companion object {
        /** The entitlements first: the static parts refer to them. */
        val TABLES = linkedMapOf(
            "entitlements" to "CREATE TABLE IF NOT EXISTS `entitlements` (`authId` INTEGER, `entitlementId` INTEGER NOT NULL, `validityStart` INTEGER NOT NULL, `validityEnd` INTEGER NOT NULL, `tariffProductInfo` TEXT NOT NULL, `validityTimeInfo` TEXT, `validityShortInfo` TEXT, `validityLongInfo` TEXT, `userInfo` TEXT, `conditionInfo` TEXT, `price` INTEGER, `priceText` TEXT NOT NULL, `displayText` TEXT, `referenceText` TEXT, `tariffInfoText` TEXT, `tariffInfoPage` TEXT, `transactionDate` INTEGER, `suspended` INTEGER NOT NULL, `orderRefId` TEXT, `deviceId` TEXT, `entitlementType` TEXT NOT NULL DEFAULT 'UNKNOWN', `origin` TEXT NOT NULL DEFAULT 'UNKNOWN', `pvOrgId` INTEGER, `abo` INTEGER, `kvpOrgId` INTEGER, `hasDownloadFailed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`entitlementId`))",
            "entitlement_static_part" to "CREATE TABLE IF NOT EXISTS `entitlement_static_part` (`entitlementId` INTEGER NOT NULL, `entitlementNumber` INTEGER, `staticEntitlement` BLOB, `signedStaticEntitlement` BLOB, `signedStaticEntitlementWithSecurity` BLOB, PRIMARY KEY(`entitlementId`), FOREIGN KEY(`entitlementId`) REFERENCES `entitlements`(`entitlementId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        )
    }
}

class AutoMigration2To3(from: Int, to: Int) : ZvpAutoMigration(from, to)

class AutoMigration3To4(from: Int, to: Int) : ZvpAutoMigration(from, to)

class AutoMigration4To5(from: Int, to: Int) : ZvpAutoMigration(from, to)

class AutoMigration6To7(from: Int, to: Int) : ZvpAutoMigration(from, to)

class AutoMigration7To8(from: Int, to: Int) : ZvpAutoMigration(from, to)

class AutoMigration8To9(from: Int, to: Int) : ZvpAutoMigration(from, to)
