/*
 * Gives Room-backed access to entitlement rows and their static parts. One-shot suspend calls wrap
 * their work in a callable run by CoroutinesRoom.execute, whose boolean says whether it runs in a
 * transaction: findExpiredBefore passes false, and every other execute call here passes true.
 * Observers return Flows that rerun their query whenever a named table changes. Operations the
 * base store builds from several steps run under withTransaction, so they commit or roll back
 * together. fillEntitlementsById loads entitlements for a set of ids in bounded batches, and the
 * companion maps the ticket and source enums to and from their stored strings.
 */
package talnolor

import android.os.CancellationSignal
import de.rendavia.mobility.zvp.model.db.ZvpDatabase_Impl
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity
import java.time.Instant
import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.room.util.getColumnIndex
import androidx.room.withTransaction
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of [EntitlementStore] on the entitlement tables of [ZvpDatabase_Impl].
 */
class EntitlementDaoImpl(
    @JvmField val database: ZvpDatabase_Impl
) : EntitlementStore() {

    /**
     * Converts between Instant and the Long kept in time columns, both for binding query arguments
     * and for reading rows; a null result is bound as SQL NULL.
     */
    @JvmField val timeConverter = TimeConverter()

    @JvmField val insertAdapter = EntitlementInsertAdapter(this, database)

    @JvmField val deleteAdapter = EntitlementDeleteAdapter(database)

    @JvmField val staticPartInsertAdapter = StaticPartInsertAdapter(this, database)

    @JvmField val staticPartDeleteAdapter = StaticPartDeleteAdapter(database)

    @JvmField val staticPartQueryAdapter = StaticPartQueryAdapter(database)

    @JvmField val staticPartUpdateAdapter = StaticPartUpdateAdapter(database)

    override suspend fun findExpiredBefore(instant: Instant): List<EntitlementEntity> {
        val callable = FindExpiredBeforeCallable(this, instant)
        return CoroutinesRoom.execute(database, false, callable)
    }

    override suspend fun deleteOlderThan(id: Long?, instant: Instant) {
        val callable = DeleteOlderThanCallable(this, id, instant)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override suspend fun deleteBefore(instant: Instant) {
        val callable = DeleteBeforeCallable(this, instant)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override fun observeEntitlement(entitlementId: Long): Flow<EntitlementEntity?> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM entitlement_static_part WHERE entitlementId = ?", 1)
        statement.bindLong(1, entitlementId)
        // A change to either table reruns the query, and the true argument runs each rerun inside
        // a transaction.
        val tables = arrayOf<String>("entitlements", "entitlement_static_part")
        val callable = ObserveEntitlementCallable(this, statement)
        return CoroutinesRoom.createFlow(database, true, tables, callable)
    }

    override fun observeAll(): Flow<List<EntitlementEntity>> {
        // Only unsuspended rows without an authId are included, newest validityEnd first; only the
        // entitlements table is watched, so static-part changes do not re-emit.
        val sql = "SELECT * FROM entitlements WHERE authId IS NULL AND NOT suspended ORDER BY validityEnd DESC"
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        val tables = arrayOf<String>("entitlements")
        val callable = ObserveAllCallable(this, statement)
        return CoroutinesRoom.createFlow(database, false, tables, callable)
    }

    override suspend fun updateEntitlement(authId: Long, validityEnd: Instant, deviceId: String): List<Long> {
        // Selects ids of unsuspended rows whose validityEnd is after the given instant, belonging
        // to this auth or to none and to this device or to none, that have no static part yet.
        val statement = RoomSQLiteQuery.acquire("\n        SELECT entitlementId FROM entitlements\n        WHERE (authId IS NULL OR authId = ?)\n        AND validityEnd > ? AND (deviceId = ? OR deviceId IS NULL) AND NOT suspended\n        AND entitlementId NOT IN (SELECT entitlementId FROM entitlement_static_part)\n    ",
            3)

        statement.bindLong(1, authId)

        val validityEndValue = timeConverter.convertToDatabaseValue(validityEnd)

        // A null converted value binds SQL NULL, and validityEnd > NULL is never true, so the
        // query then returns no ids.
        if (validityEndValue == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, validityEndValue)
        }

        statement.bindString(3, deviceId)

        // The signal lets Room cancel the running query if the calling coroutine is cancelled.
        val signal = CancellationSignal()

        val callable = InsertEntitlementCallable(this, statement)
        return CoroutinesRoom.execute(database, true, signal, callable)
    }

    override fun observeExpired(authId: Long?, now: Instant): Flow<List<EntitlementEntity>> {
        // Uses the same auth and validityEnd filter as updateEntitlement, without the device and
        // static-part checks, ordered by validityStart ascending.
        val statement = RoomSQLiteQuery.acquire("\n        SELECT * FROM entitlements \n        WHERE (authId IS NULL OR authId = ?) AND validityEnd > ? AND NOT suspended\n        ORDER BY validityStart ASC\n    ",
            2)

        // With authId null, authId = NULL never matches, so only rows whose authId IS NULL are
        // returned; with authId 7, both rows for 7 and rows with no authId are returned.
        if (authId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, authId)
        }

        val nowValue = timeConverter.convertToDatabaseValue(now)

        // As in updateEntitlement, a null converted time makes the validityEnd comparison fail for
        // every row.
        if (nowValue == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, nowValue)
        }

        return CoroutinesRoom.createFlow(database, false, arrayOf("entitlements"), ObserveExpiredCallable(this, statement))
    }

    override suspend fun insertEntitlement(entity: EntitlementEntity): Long {
        val callable = InsertOrGetIdCallable(this, entity)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override suspend fun removeStaticParts(list: List<EntitlementStaticPartEntity>) {
        val callable = RemoveStaticPartsCallable(this, list)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override suspend fun insertStaticParts(list: List<EntitlementStaticPartEntity>) {
        return CoroutinesRoom.execute(database, true, InsertStaticPartsCallable(this, list))
    }

    override suspend fun deleteByEntitlementIds(list: List<EntitlementStaticPartEntity>) {
        // The base implementation's steps run in one Room transaction, so a failure part-way rolls
        // all of them back; purgeExpired, syncEntitlementList and syncStaticParts wrap theirs the
        // same way.
        return database.withTransaction { super.deleteByEntitlementIds(list) }
    }

    override suspend fun purgeExpired(id: Long?, instant: Instant) {
        return database.withTransaction { super.purgeExpired(id, instant) }
    }

    override suspend fun deleteEntitlementIds(list: List<Long>, flag: Boolean) {
        val callable = DeleteEntitlementIdsCallable(this, list, flag)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override suspend fun deleteEntitlement(entity: EntitlementEntity) {
        val callable = DeleteEntitlementCallable(this, entity)
        return CoroutinesRoom.execute(database, true, callable)
    }

    override suspend fun syncEntitlementList(list: List<EntitlementEntity>) {
        return database.withTransaction { super.syncEntitlementList(list) }
    }

    override suspend fun syncStaticParts(list: List<EntitlementWithStaticPart>) {
        return database.withTransaction { super.syncStaticParts(list) }
    }

    /**
     * Loads the entitlements whose ids are the keys of [map] and stores them as its values,
     * querying at most 999 ids at a time.
     */
    fun fillEntitlementsById(map: LongSparseArray<EntitlementEntity?>) {
        // An empty map needs no query. More than 999 keys are split into batches, which keeps each
        // IN list within SQLite's default limit of 999 bound parameters per statement.
        if (map.isEmpty()) {
            return
        } else if (map.size() > 999) {
            // Each full batch of 999 keys goes to fetchBlock, then its values are copied back into
            // map and the batch is cleared; for example, 2500 keys give batches of 999, 999 and
            // 502, and the last batch is handled after the loop.
            val fetchBlock = EntitlementBatchLoader(this)
            var index = 0
            val batch = LongSparseArray<EntitlementEntity?>(999)
            val count = map.size()
            var batchCount = 0

            while (index < count) {
                val key = map.keyAt(index)
                // Keys are put with null values, and whatever fetchBlock stores for a key, null
                // included, is copied back into map.
                batch.put(key, null)
                ++index
                ++batchCount

                if (batchCount == 999) {
                    fetchBlock(batch)
                    val batchSize = batch.size()

                    for (i in 0 until batchSize) {
                        val key = batch.keyAt(i)
                        map.put(key, batch.valueAt(i))
                    }

                    batch.clear()
                    batchCount = 0
                }
            }

            // This fetches the remainder below 999 keys, if there is one; with exactly 1998 keys
            // batchCount is 0 here and nothing more is fetched.
            if (batchCount > 0) {
                fetchBlock(batch)
                val batchSize = batch.size()

                for (i in 0 until batchSize) {
                    val key = batch.keyAt(i)
                    map.put(key, batch.valueAt(i))
                }
            }
            return
        }

        // The row reader below reads columns by their positions 0 to 25 in this SELECT list, so
        // the list order and those indices must change together.
        val builder = newStringBuilder().append("SELECT `authId`,`entitlementId`,`validityStart`,`validityEnd`,`tariffProductInfo`,`validityTimeInfo`,`validityShortInfo`,`validityLongInfo`,`userInfo`,`conditionInfo`,`price`,`priceText`,`displayText`,`referenceText`,`tariffInfoText`,`tariffInfoPage`,`transactionDate`,`suspended`,`orderRefId`,`deviceId`,`entitlementType`,`origin`,`pvOrgId`,`abo`,`kvpOrgId`,`hasDownloadFailed` FROM `entitlements` WHERE `entitlementId` IN (")
        val count = map.size()
        // One placeholder is added per key: three keys give IN (?,?,?), bound below at indices 1,
        // 2 and 3 because SQLite arguments are 1-based.
        appendPlaceholders(builder, count)
        builder.append(")")

        val query = RoomSQLiteQuery.acquire(builder.toString(), count)
        var argIndex = 1

        val size = map.size()
        for (i in 0 until size) {
            val key = map.keyAt(i)
            query.bindLong(argIndex, key)
            ++argIndex
        }

        // The cursor is closed in finally on every exit, including the early return below.
        val cursor = query(database, query, false, null)

        try {
            val cursorIndexOfEntitlementId = getColumnIndex(cursor, "entitlementId")
            // Without an entitlementId column no row can be matched, so the map is left unchanged.
            if (cursorIndexOfEntitlementId == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val cursorLong = cursor.getLong(cursorIndexOfEntitlementId)
                // Rows whose id is not a key of map are skipped. A matching row overwrites the
                // value for its key, and keys with no row keep their prior value.
                if (map.indexOfKey(cursorLong) >= 0) {

                    val authId = if (cursor.isNull(0)) null else cursor.getLong(0)
                    val entitlementId = cursor.getLong(1)
                    // validityStart and validityEnd must be non-null after conversion, or reading
                    // the row throws IllegalStateException; transactionDate below may stay null.
                    val validityStart = timeConverter.convertToEntityProperty(
                        if (cursor.isNull(2)) null else cursor.getLong(2)
                    ) ?: throw IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.")

                    val validityEnd = timeConverter.convertToEntityProperty(
                        if (cursor.isNull(3)) null else cursor.getLong(3)
                    ) ?: throw IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.")

                    // tariffProductInfo and priceText, like entitlementType and origin, are read
                    // as non-null strings.
                    val tariffProductInfo = cursor.getString(4)
                    val validityTimeInfo = if (cursor.isNull(5)) null else cursor.getString(5)
                    val validityShortInfo = if (cursor.isNull(6)) null else cursor.getString(6)
                    val validityLongInfo = if (cursor.isNull(7)) null else cursor.getString(7)
                    val userInfo = if (cursor.isNull(8)) null else cursor.getString(8)
                    val conditionInfo = if (cursor.isNull(9)) null else cursor.getString(9)
                    val price = if (cursor.isNull(10)) null else cursor.getLong(10)
                    val priceText = cursor.getString(11)
                    val displayText = if (cursor.isNull(12)) null else cursor.getString(12)
                    val referenceText = if (cursor.isNull(13)) null else cursor.getString(13)
                    val tariffInfoText = if (cursor.isNull(14)) null else cursor.getString(14)
                    val tariffInfoPage = if (cursor.isNull(15)) null else cursor.getString(15)

                    val transactionDate = timeConverter.convertToEntityProperty(
                        if (cursor.isNull(16)) null else cursor.getLong(16)
                    )

                    // Booleans are stored as integers, so any non-zero value is true; for example,
                    // 2 reads as true.
                    val suspended = cursor.getInt(17) != 0
                    val orderRefId = if (cursor.isNull(18)) null else cursor.getString(18)
                    val deviceId = if (cursor.isNull(19)) null else cursor.getString(19)
                    // The stored names go through the companion converters, which throw
                    // IllegalArgumentException for any name they do not list.
                    val entitlementType = toTicketType(cursor.getString(20))
                    val origin = toSourceType(cursor.getString(21))
                    val pvOrgId = if (cursor.isNull(22)) null else cursor.getInt(22)
                    val aboValue = if (cursor.isNull(23)) null else cursor.getInt(23)
                    // abo keeps three states: NULL stays null, 0 becomes false and any other value
                    // becomes true.
                    val abo = aboValue?.let { it != 0 }
                    val kvpOrgId = if (cursor.isNull(24)) null else cursor.getInt(24)
                    val hasDownloadFailed = cursor.getInt(25) != 0

                    map.put(
                        cursorLong, EntitlementEntity(
                            authId, entitlementId, validityStart, validityEnd,
                            tariffProductInfo, validityTimeInfo, validityShortInfo, validityLongInfo,
                            userInfo, conditionInfo, price, priceText,
                            displayText, referenceText, tariffInfoText, tariffInfoPage,
                            transactionDate, suspended, orderRefId, deviceId,
                            entitlementType, origin, pvOrgId, abo,
                            kvpOrgId, hasDownloadFailed
                        )
                    )
                }
            }
        } finally {
            cursor.close()
        }
    }

    companion object {

        /**
         * Maps each SourceType to the string stored for it, and toSourceType reverses the mapping,
         * so a new constant needs a case in both.
         */
        @JvmStatic
        fun sourceTypeName(dao: EntitlementDaoImpl, sourceType: SourceType): String {
            return when (sourceType) {
                SourceType.CIBO -> "CIBO"
                SourceType.EASY_CONNECT -> "EASY_CONNECT"
                SourceType.DIRECT_PURCHASE -> "DIRECT_PURCHASE"
                SourceType.SUBSCRIPTION_CONTRACT -> "SUBSCRIPTION_CONTRACT"
                SourceType.UNKNOWN -> "UNKNOWN"
                else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: $sourceType")
            }
        }

        /**
         * Uses the same scheme for TicketType, reversed by toTicketType.
         */
        @JvmStatic
        fun ticketTypeName(dao: EntitlementDaoImpl, ticketType: TicketType): String {
            return when (ticketType) {
                TicketType.UIC_TICKET -> "UIC_TICKET"
                TicketType.EASY_CONNECT_TICKET -> "EASY_CONNECT_TICKET"
                TicketType.STANDARD_KA_TICKET -> "STANDARD_KA_TICKET"
                TicketType.MOTICS_TICKET -> "MOTICS_TICKET"
                TicketType.UNKNOWN -> "UNKNOWN"
                else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: $ticketType")
            }
        }

        /**
         * Matching is exact and case-sensitive, so "cibo" throws IllegalArgumentException rather
         * than falling back to UNKNOWN.
         */
        @JvmStatic
        fun toSourceType(value: String): SourceType {
            return when (value) {
                "EASY_CONNECT" -> SourceType.EASY_CONNECT
                "CIBO" -> SourceType.CIBO
                "UNKNOWN" -> SourceType.UNKNOWN
                "SUBSCRIPTION_CONTRACT" -> SourceType.SUBSCRIPTION_CONTRACT
                "DIRECT_PURCHASE" -> SourceType.DIRECT_PURCHASE
                else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $value")
            }
        }

        @JvmStatic
        fun toTicketType(value: String): TicketType {
            return when (value) {
                "EASY_CONNECT_TICKET" -> TicketType.EASY_CONNECT_TICKET
                "UIC_TICKET" -> TicketType.UIC_TICKET
                "STANDARD_KA_TICKET" -> TicketType.STANDARD_KA_TICKET
                "UNKNOWN" -> TicketType.UNKNOWN
                "MOTICS_TICKET" -> TicketType.MOTICS_TICKET
                else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $value")
            }
        }
    }
}
