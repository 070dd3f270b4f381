/*
 * Room DAO for the auth_entity table, with plain queries plus two transactional helpers.
 * fetchSession reads a session by type and deletes it in the same transaction, so reading it also
 * consumes it. insertEntity uses fetchSession to clear any existing row of the entity's type
 * before inserting. Inserts made through insertEntity therefore leave at most one row per type,
 * while insertSession alone does not.
 */
package talnolor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class AuthDao {

    @Insert
    abstract suspend fun insertSession(session: AuthEntity): Long

    /**
     * Room re-emits the full table contents whenever auth_entity changes.
     */
    @Query("SELECT * FROM auth_entity")
    abstract fun sessionFlow(): Flow<List<AuthEntity>>

    @Query("SELECT * FROM auth_entity where auth_type = :authType")
    abstract suspend fun loadSession(authType: AuthType): AuthEntity?

    @Query("SELECT count(*) FROM auth_entity where auth_value_two = :userId")
    abstract suspend fun countByUserId(userId: Long): Int

    @Query("SELECT count(*) FROM auth_entity where auth_value_two = :accountId")
    abstract suspend fun countByAccountId(accountId: Long): Int

    @Query("DELETE FROM auth_entity where id = :id")
    abstract suspend fun deleteSession(id: Long)

    /**
     * Matches by primary key and returns the number of rows changed, which is 0 when no row has
     * that id.
     */
    @Update
    abstract suspend fun updateSessionState(state: AuthEntity): Int

    /**
     * Returns null and deletes nothing when no session of that type exists.
     */
    @Transaction
    open suspend fun fetchSession(authType: AuthType): AuthEntity? {
        val session = loadSession(authType)
        if (session != null) deleteSession(session.id)
        return session
    }

    /**
     * For example, with row 3 of type X stored, inserting another X deletes row 3 and returns the
     * new row id.
     */
    @Transaction
    open suspend fun insertEntity(entity: AuthEntity): Long {
        fetchSession(entity.type)
        return insertSession(entity)
    }
}
