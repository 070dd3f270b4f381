/*
 * Holds the Room statement adapters and Callables that EntitlementDaoImpl uses on the entitlements
 * and entitlement_static_part tables. Each adapter supplies its SQL through createQuery and fills
 * the placeholders in bind. The static-part insert, insert-or-ignore and update adapters share
 * bindStaticPart, so the five columns bind in the order of STATIC_PART_COLUMNS. The Callables keep
 * their arguments and do their work in call(), through an adapter held by the dao, the private
 * write helper, or a RoomSQLiteQuery. Instants are passed to the database as epoch milliseconds
 * through TimeConverter.
 */
package talnolor

import androidx.collection.LongSparseArray
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity
import java.time.Instant
import java.util.concurrent.Callable

// The statements and queries of EntitlementDaoImpl (the Room DAO of ZvpDatabase).

/** Instants are stored as epoch milliseconds. */
class TimeConverter {
    /**
     * Null stays null, so a caller that binds the result has to bind NULL in that case; for
     * example, 1970-01-01T00:00:01Z becomes 1000.
     */
    fun convertToDatabaseValue(instant: Instant?): Long? = instant?.toEpochMilli()

    /**
     * This is the inverse of the conversion above: 1000 becomes 1970-01-01T00:00:01Z, and null
     * stays null.
     */
    fun convertToEntityProperty(value: Long?): Instant? = value?.let(Instant::ofEpochMilli)
}

/**
 * Placeholder indices are 1-based, as in SQLite.
 */
fun SupportSQLiteStatement.bindText(index: Int, value: String) = bindString(index, value)

/**
 * A missing blob is bound as NULL, because bindBlob needs a non-null array.
 */
private fun SupportSQLiteStatement.bindBlobOrNull(index: Int, value: ByteArray?) = if (value == null) bindNull(index) else bindBlob(index, value)

/**
 * Binds placeholders 1 to 5 in the column order of STATIC_PART_COLUMNS, which leaves placeholder 6
 * free for the update adapter's WHERE clause.
 */
private fun SupportSQLiteStatement.bindStaticPart(part: EntitlementStaticPartEntity) {
    bindLong(1, part.entitlementId)
    // entitlementNumber is nullable, so a missing number is stored as NULL rather than as a
    // number.
    part.entitlementNumber?.let { bindLong(2, it) } ?: bindNull(2)
    bindBlobOrNull(3, part.staticEntitlement)
    bindBlobOrNull(4, part.signedStaticEntitlement)
    bindBlobOrNull(5, part.signedStaticEntitlementWithSecurity)
}

/**
 * The column list and its five placeholders, shared by both static-part inserts. Their order has
 * to match bindStaticPart.
 */
private const val STATIC_PART_COLUMNS = "(`entitlementId`,`entitlementNumber`,`staticEntitlement`,`signedStaticEntitlement`,`signedStaticEntitlementWithSecurity`) VALUES (?,?,?,?,?)"

/**
 * Deletes an entitlement by its id alone; no other field of the entity is read.
 */
class EntitlementDeleteAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<EntitlementEntity>(database) {
    override fun createQuery() = "DELETE FROM `entitlements` WHERE `entitlementId` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: EntitlementEntity) = statement.bindLong(1, entity.entitlementId)
}

/** Stores a static part, replacing the one of its entitlement. */
class StaticPartInsertAdapter(private val dao: EntitlementDaoImpl, database: RoomDatabase) : EntityInsertionAdapter<EntitlementStaticPartEntity>(database) {
    override fun createQuery() = "INSERT OR REPLACE INTO `entitlement_static_part` $STATIC_PART_COLUMNS"

    override fun bind(statement: SupportSQLiteStatement, entity: EntitlementStaticPartEntity) = statement.bindStaticPart(entity)
}

/** Stores a static part; one of an entitlement that has one already is left out. */
class StaticPartQueryAdapter(database: RoomDatabase) : EntityInsertionAdapter<EntitlementStaticPartEntity>(database) {
    override fun createQuery() = "INSERT OR IGNORE INTO `entitlement_static_part` $STATIC_PART_COLUMNS"

    override fun bind(statement: SupportSQLiteStatement, entity: EntitlementStaticPartEntity) = statement.bindStaticPart(entity)
}

/**
 * Removes a static part by entitlementId, the key that every other static-part statement here
 * matches on.
 */
class StaticPartDeleteAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<EntitlementStaticPartEntity>(database) {
    override fun createQuery() = "DELETE FROM `entitlement_static_part` WHERE `entitlementId` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: EntitlementStaticPartEntity) = statement.bindLong(1, entity.entitlementId)
}

class StaticPartUpdateAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<EntitlementStaticPartEntity>(database) {
    /**
     * Sets all five columns, entitlementId included, on the row found by the sixth placeholder. OR
     * ABORT makes a constraint conflict fail this statement.
     */
    override fun createQuery() =
        "UPDATE OR ABORT `entitlement_static_part` SET `entitlementId` = ?,`entitlementNumber` = ?,`staticEntitlement` = ?,`signedStaticEntitlement` = ?,`signedStaticEntitlementWithSecurity` = ? WHERE `entitlementId` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: EntitlementStaticPartEntity) {
        statement.bindStaticPart(entity)
        // The entity's own id is bound a second time for the WHERE clause, so the row is matched
        // by the same id that it is set to.
        statement.bindLong(6, entity.entitlementId)
    }
}

/** Runs [sql] with its values bound in order (null as NULL). */
private fun EntitlementDaoImpl.write(sql: String, vararg values: Long?) {
    // The values bind from ?1 upward, so values[0] goes to ?1, and a null value binds NULL. use
    // closes the statement even when the update throws.
    database.compileStatement(sql).use { statement ->
        values.forEachIndexed { i, value -> if (value == null) statement.bindNull(i + 1) else statement.bindLong(i + 1, value) }
        // The count of affected rows is discarded.
        statement.executeUpdateDelete()
    }
}

/**
 * Lists the entitlements whose validityEnd is strictly before instant. The unchecked cast narrows
 * the result of EntitlementLoader.
 */
@Suppress("UNCHECKED_CAST")
class FindExpiredBeforeCallable(private val dao: EntitlementDaoImpl, private val instant: Instant) : Callable<List<EntitlementEntity>> {
    override fun call(): List<EntitlementEntity> {
        // Takes a query with one argument slot from Room's query pool.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM entitlements WHERE validityEnd < ?", 1)
        // instant is non-null, so the converter always returns a value and !! holds.
        query.bindLong(1, dao.timeConverter.convertToDatabaseValue(instant)!!)
        return EntitlementLoader(dao, query).call() as List<EntitlementEntity>
    }
}

/** The user's ([authId]; those of no user too) entitlements that ended before [instant]. */
class DeleteOlderThanCallable(private val dao: EntitlementDaoImpl, private val authId: Long?, private val instant: Instant) : Callable<Unit> {
    /**
     * When authId is null, "authId = ?" is never true in SQL, so only rows whose authId IS NULL
     * are deleted. An entitlement that ends exactly at instant is kept, because the comparison is
     * strict.
     */
    override fun call() = dao.write("DELETE FROM entitlements WHERE (authId IS NULL OR authId = ?) AND validityEnd < ?", authId, dao.timeConverter.convertToDatabaseValue(instant))
}

class DeleteBeforeCallable(private val dao: EntitlementDaoImpl, private val instant: Instant) : Callable<Unit> {
    /**
     * This delete has no authId condition, so it removes expired rows of every user.
     */
    override fun call() = dao.write("DELETE FROM entitlements WHERE validityEnd < ?", dao.timeConverter.convertToDatabaseValue(instant))
}

/** The entitlement of the static part that [statement] finds, null without one. */
class ObserveEntitlementCallable(private val dao: EntitlementDaoImpl, private val statement: RoomSQLiteQuery) : Callable<EntitlementEntity?> {
    override fun call(): EntitlementEntity? {
        // Runs the given statement with no cancellation signal.
        val cursor = query(dao.database, statement, false, null)
        // Collects the found ids as keys with null values, and passes them to
        // dao.fillEntitlementsById.
        val ids = LongSparseArray<EntitlementEntity?>()
        // If the same id is found more than once, it is kept as a single key.
        cursor.use { while (it.moveToNext()) ids.put(it.getLong(it.getColumnIndexOrThrow("entitlementId")), null) }
        dao.fillEntitlementsById(ids)
        // LongSparseArray keeps its keys sorted, so valueAt(0) belongs to the smallest id found.
        // That value is null if the fill left it unset.
        return if (ids.isEmpty()) null else ids.valueAt(0)
    }

    protected fun finalize() = statement.release()
}

/**
 * The EntitlementLoader is built once and reused on every call.
 */
@Suppress("UNCHECKED_CAST")
class ObserveAllCallable(dao: EntitlementDaoImpl, statement: RoomSQLiteQuery) : Callable<List<EntitlementEntity>> {
    private val loader = EntitlementLoader(dao, statement)

    override fun call() = loader.call() as List<EntitlementEntity>
}

@Suppress("UNCHECKED_CAST")
class ObserveExpiredCallable(dao: EntitlementDaoImpl, statement: RoomSQLiteQuery) : Callable<List<EntitlementEntity>> {
    private val loader = EntitlementLoader(dao, statement)

    override fun call() = loader.call() as List<EntitlementEntity>
}

/** The entitlement ids that [statement] finds. */
class InsertEntitlementCallable(private val dao: EntitlementDaoImpl, private val statement: RoomSQLiteQuery) : Callable<List<Long>> {
    /**
     * The statement goes back to the pool in finally, whether reading succeeds or fails.
     */
    override fun call(): List<Long> = try {
        // List(c.count) advances one row for each element and reads column 0, so 3 rows give 3 ids
        // in cursor order.
        query(dao.database, statement, false, null).use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }
    } finally {
        statement.release()
    }
}

/** The row id of the inserted entitlement, -1 where one with its id is stored already. */
class InsertOrGetIdCallable(private val dao: EntitlementDaoImpl, private val entity: EntitlementEntity) : Callable<Long> {
    override fun call() = dao.insertAdapter.insertAndGetId(entity)
}

class RemoveStaticPartsCallable(private val dao: EntitlementDaoImpl, private val list: List<EntitlementStaticPartEntity>) : Callable<Unit> {
    override fun call() {
        // Deletes the listed parts through the dao's static-part delete adapter, matching each
        // part by its entitlementId.
        dao.staticPartDeleteAdapter.handleMultiple(list)
    }
}

class InsertStaticPartsCallable(private val dao: EntitlementDaoImpl, private val list: List<EntitlementStaticPartEntity>) : Callable<Unit> {
    override fun call() {
        dao.staticPartInsertAdapter.insert(list)
    }
}

/** Deletes the entitlements of [ids]; with [onlyWithoutStaticPart] only those that have no static part. */
class DeleteEntitlementIdsCallable(private val dao: EntitlementDaoImpl, private val ids: List<Long>, private val onlyWithoutStaticPart: Boolean) : Callable<Unit> {
    override fun call() {
        val sql = newStringBuilder().append("DELETE FROM entitlements WHERE entitlementId IN (")
        // Appends one comma-separated ? for each id, so the flag becomes placeholder number
        // ids.size + 1.
        appendPlaceholders(sql, ids.size)
        sql.append(") AND (? = 0 OR entitlementId NOT IN (SELECT entitlementId FROM entitlement_static_part))")
        // For example, ids [4, 7] with the flag set bind 4, 7 and 1. Then "? = 0" is false, so
        // only ids without a static part are deleted. With flag 0 the condition is true, and both
        // ids are deleted.
        dao.write(sql.toString(), *ids.toTypedArray(), if (onlyWithoutStaticPart) 1L else 0L)
    }
}

class DeleteEntitlementCallable(private val dao: EntitlementDaoImpl, private val entity: EntitlementEntity) : Callable<Unit> {
    override fun call() {
        dao.deleteAdapter.handle(entity)
    }
}

/** Loads a batch of the ids of a relation (at most 999). */
class EntitlementBatchLoader(private val dao: EntitlementDaoImpl) : (LongSparseArray<EntitlementEntity?>) -> Unit {
    /**
     * Passes the batch unchanged to fillEntitlementsById; the batch size is not checked here.
     */
    override fun invoke(batch: LongSparseArray<EntitlementEntity?>) = dao.fillEntitlementsById(batch)
}
