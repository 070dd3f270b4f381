/*
 * Implements AuthDao against the auth table of AuthDatabase_Impl using Room insertion and update
 * adapters plus shared prepared statements. Each write runs through CoroutinesRoom.execute, opens
 * a transaction, marks it successful only after the statement finished and ends it in finally, so
 * a thrown error rolls the change back. Shared statements are acquired per call, bound at index 1
 * and released in an outer finally. Reads bind the AuthType as an integer through AuthConverters.
 */
package talnolor

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import de.rendavia.mobility.auth.persistence.database.AuthDatabase_Impl
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

public class AuthDaoImpl(
    database: AuthDatabase_Impl,
) : AuthDao() {
    /**
     * Database that every query and transaction of this DAO runs on; assigned once in init.
     */
    internal val __db: AuthDatabase_Impl

    private val __insertAdapterOfAuthEntity: EntityInsertionAdapter<AuthEntity>

    /**
     * Turns an AuthType into the integer bound for the type column in the read queries.
     */
    val __converters: AuthConverters = AuthConverters()

    private val __upsertAdapterOfAuthEntity:
        EntityDeletionOrUpdateAdapter<AuthEntity>

    private val __preparedStmtOfDeleteById: SharedSQLiteStatement

    private val __preparedStmtOfClearHistory: SharedSQLiteStatement

    private val __preparedStmtOfUpdateActiveUserId: SharedSQLiteStatement

    init {
        __db = database
        __insertAdapterOfAuthEntity = AuthEntityInsertAdapter(this, database)
        __upsertAdapterOfAuthEntity = AuthEntityUpdateAdapter(database)
        __preparedStmtOfDeleteById = DeleteByIdStatement(database)
        DeleteExpiredStatement(database)
        __preparedStmtOfClearHistory = ClearHistoryStatement(database)
        __preparedStmtOfUpdateActiveUserId = UpdateActiveUserIdStatement(database)
        TruncateStatement(database)
    }

    override suspend fun insertSession(auth: AuthEntity): Long {
        // The true flag tells Room the callable runs in a transaction, so it is dispatched on
        // Room's transaction executor.
        return CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                // Result is the row id the insertion adapter reports for the new row.
                val _result = __insertAdapterOfAuthEntity.insertAndReturnId(auth)
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun updateSessionState(auth: AuthEntity): Int {
        return CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                // Result is the number of rows the update adapter changed, 0 when no stored row
                // matched the entity.
                val _result = __upsertAdapterOfAuthEntity.handle(auth)
                __db.setTransactionSuccessful()
                _result
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun deleteSession(sessionId: Long) {
        CoroutinesRoom.execute(__db, true, Callable {
            // Acquired before binding; the outer finally returns it to the shared pool even if the
            // delete throws.
            val _stmt = __preparedStmtOfDeleteById.acquire()
            var _argIndex = 1
            _stmt.bindLong(_argIndex, sessionId)
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                    Unit
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteById.release(_stmt)
            }
        })
    }

    override suspend fun fetchSession(type: AuthType): AuthEntity? {
        // Runs the inherited fetchSession inside one transaction, so every query it issues shares
        // that transaction.
        return __db.withTransaction {
            super@AuthDaoImpl.fetchSession(type)
        }
    }

    override fun sessionFlow(): Flow<List<AuthEntity>> {
        val _sql: String = "SELECT * FROM auth WHERE type = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        // The bound type is always USER; this flow never reads sessions of other types.
        _statement.bindLong(_argIndex, __converters.authTypeToInt(AuthType.USER).toLong())
        // Room re-runs the query and emits a new list whenever the auth table is invalidated;
        // false means each read is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("auth"), AuthQueryFlowCallable(this, _statement))
    }

    override suspend fun loadSession(type: AuthType): AuthEntity? {
        val _sql: String = "SELECT * FROM auth WHERE type = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        _statement.bindLong(_argIndex, __converters.authTypeToInt(type).toLong())
        // Lets Room cancel the running query when the calling coroutine is cancelled.
        val _cancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, AuthQueryCallable(this, _statement))
    }

    /**
     * Wraps the inherited insertEntity in a transaction, so an error inside it rolls back all of
     * its writes.
     */
    override suspend fun insertEntity(entity: AuthEntity): Long {
        return __db.withTransaction {
            super@AuthDaoImpl.insertEntity(entity)
        }
    }

    /**
     * Executes the shared statement held in __preparedStmtOfUpdateActiveUserId with accountId at
     * index 1 and returns how many rows it affected.
     */
    override suspend fun countByAccountId(accountId: Long): Int {
        return CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = __preparedStmtOfUpdateActiveUserId.acquire()
            var _argIndex = 1
            _stmt.bindLong(_argIndex, accountId)
            try {
                __db.beginTransaction()
                try {
                    val _result = _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                    _result
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfUpdateActiveUserId.release(_stmt)
            }
        })
    }

    /**
     * Executes the shared statement held in __preparedStmtOfClearHistory with userId at index 1
     * and returns the affected row count.
     */
    override suspend fun countByUserId(userId: Long): Int {
        return CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = __preparedStmtOfClearHistory.acquire()
            var _argIndex = 1
            _stmt.bindLong(_argIndex, userId)
            try {
                __db.beginTransaction()
                try {
                    val _result = _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                    _result
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfClearHistory.release(_stmt)
            }
        })
    }
}
