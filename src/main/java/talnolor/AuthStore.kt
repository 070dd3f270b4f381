package talnolor

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Kind of a stored login: the user's own session or the app's client-credential token. */
enum class AuthType { USER, CLIENT }

/** The stored login row, under the names the token services use for it. */
typealias AuthUpdate = AuthEntity

/** Stored logins, by type; each type has at most one row. */
interface AuthDataSource {
    fun stateFlow(): Flow<List<AuthEntity>>
    suspend fun clear(): AuthEntity?
    suspend fun getAuthState(authType: AuthType): AuthEntity?
    suspend fun insert(auth: AuthEntity): Long
    suspend fun save(auth: AuthEntity)
    suspend fun deleteAuth(authId: Long)
    suspend fun invalidate(authId: Long)
}

/** Stores a token as the row of its type: inserted when there is none, else in its place. */
suspend fun AuthDataSource.update(auth: AuthEntity) {
    val stored = getAuthState(auth.type)
    if (stored == null) insert(auth) else save(auth.copy(id = stored.id))
}

class AuthConverters {
    fun authTypeToInt(type: AuthType): Int = type.ordinal
    fun intToAuthType(value: Int): AuthType = AuthType.entries[value]
}

internal val authDatabaseCallback = object : RoomDatabase.Callback() {}

internal class DeleteByIdStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "DELETE FROM auth WHERE id = ?"
}

internal class DeleteExpiredStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "DELETE FROM auth WHERE accessTokenInvalidated = 1"
}

/** Marks the access token of a row as no longer valid, so the next use refreshes it. */
internal class ClearHistoryStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "UPDATE auth SET accessTokenInvalidated = 1 WHERE id = ?"
}

internal class UpdateActiveUserIdStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "DELETE FROM auth WHERE id = ?"
}

internal class TruncateStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "DELETE FROM auth"
}

internal class AuthEntityUpdateAdapter(db: RoomDatabase) : EntityDeletionOrUpdateAdapter<AuthEntity>(db) {
    private val converters = AuthConverters()

    override fun createQuery() = "UPDATE OR ABORT `auth` SET `id` = ?,`type` = ?,`userId` = ?,`username` = ?," +
        "`email` = ?,`accessToken` = ?,`refreshToken` = ?,`idToken` = ?,`scope` = ?,`hasRelatedBrowserSession` = ?," +
        "`accessTokenInvalidated` = ?,`isConfirmed` = ? WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: AuthEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, converters.authTypeToInt(entity.type).toLong())
        listOf(entity.userId, entity.username, entity.email, entity.accessToken, entity.refreshToken, entity.idToken, entity.scope)
            .forEachIndexed { i, v -> if (v == null) statement.bindNull(3 + i) else statement.bindString(3 + i, v) }
        statement.bindLong(10, if (entity.hasRelatedBrowserSession) 1 else 0)
        statement.bindLong(11, if (entity.accessTokenInvalidated) 1 else 0)
        statement.bindLong(12, if (entity.isConfirmed) 1 else 0)
        statement.bindLong(13, entity.id)
    }
}

private fun Cursor.readAuth(converters: AuthConverters): AuthEntity {
    fun text(name: String) = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
    fun flag(name: String) = getInt(getColumnIndexOrThrow(name)) != 0
    return AuthEntity(
        getLong(getColumnIndexOrThrow("id")), converters.intToAuthType(getInt(getColumnIndexOrThrow("type"))),
        text("userId"), text("username"), text("email"), text("accessToken"), text("refreshToken"), text("idToken"),
        text("scope"), flag("hasRelatedBrowserSession"), flag("accessTokenInvalidated"), flag("isConfirmed"),
    )
}

/** One row of the query, or null; the statement is released afterwards. */
internal class AuthQueryCallable(private val dao: AuthDaoImpl, private val statement: RoomSQLiteQuery) : Callable<AuthEntity?> {
    private val db = dao.__db

    override fun call(): AuthEntity? = try {
        query(db, statement, false, null).use { if (it.moveToFirst()) it.readAuth(dao.__converters) else null }
    } finally {
        statement.release()
    }
}

/** All rows of the query; run again on each change of the table, so the statement is kept. */
internal class AuthQueryFlowCallable(private val dao: AuthDaoImpl, private val statement: RoomSQLiteQuery) : Callable<List<AuthEntity>> {
    override fun call(): List<AuthEntity> =
        query(dao.__db, statement, false, null).use { c ->
            buildList { while (c.moveToNext()) add(c.readAuth(dao.__converters)) }
        }
}
