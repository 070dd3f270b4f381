/*
 * Opens the Room database in entitlements.db and reads and writes its entitlementMeta rows.
 * EntitlementRepository.database creates it once per application context through create. The DAO
 * inserts rows through an adapter inside a transaction, maps rows back into EntitlementMeta by
 * column name with a shared converter, and deletes rows by id.
 */
package de.talnolor.data.ticketing

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import talnolor.EntitlementConverter
import talnolor.EntitlementMetaInsertionAdapter

/** The stored sharing bookings' entitlements (file entitlements.db, table entitlementMeta). */
abstract class EntitlementsDatabase : RoomDatabase() {
    abstract fun entitlementDao(): EntitlementMetaDao

    companion object {
        /**
         * Builds a new instance on every call, so callers keep the one they get, as
         * EntitlementRepository.database does.
         */
        fun create(context: Context): EntitlementsDatabase =
            Room.databaseBuilder(context, EntitlementsDatabase::class.java, "entitlements.db").build()
    }
}

/** Reads and writes the rows of table entitlementMeta; a row with a stored id replaces it. */
class EntitlementMetaDao(private val db: EntitlementsDatabase_Impl) {
    private val converter = EntitlementConverter()
    private val insertion = EntitlementMetaInsertionAdapter(converter, db)

    /**
     * The transaction stores either all of the list's rows or none of them.
     */
    fun insertAll(entitlements: List<EntitlementMeta>) = db.runInTransaction { insertion.insertAll(entitlements) }

    /**
     * Rows come back in sortingIndex order; an empty table gives an empty list.
     */
    fun getAll(): List<EntitlementMeta> = db.query("SELECT * FROM `entitlementMeta` ORDER BY `sortingIndex`", null).use { c ->
        fun str(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        // Moves the cursor on with each pull and ends the sequence when no row is left; toList
        // reads every row before use closes the cursor.
        generateSequence { if (c.moveToNext()) c else null }.map {
            EntitlementMeta(
                str("id")!!, str("loadURL"), str("entitlementObjectType")?.let(EntitlementType::valueOf),
                long("sortingIndex").toInt(), str("name"), str("info"), str("price"), str("providerIconUrl"), str("errorURL"),
                str("loadingState")?.let(converter::stringToLoadingState), long("httpStatus").toInt(),
                long("purchasedAt"), long("validFrom"), long("validUntil"),
                str("entitlementStatus")?.let(talnolor.EntitlementStatus::valueOf), str("bookingId"),
                converter.typeConverters.toEntitlementOptions(str("entitlementOptions")),
                converter.typeConverters.toDisplayState(str("displayState")),
                str("bookeeType")?.let(talnolor.BookeeType::valueOf),
            )
        }.toList()
    }

    fun delete(id: String) = db.openHelper.writableDatabase.execSQL("DELETE FROM `entitlementMeta` WHERE `id` = ?", arrayOf(id))
}
