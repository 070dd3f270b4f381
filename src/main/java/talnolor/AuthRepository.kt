/*
 * Implements AuthDataSource by delegating to AuthDao and returning the DAO's flows and entities as
 * they come. save, deleteAuth and invalidate check the number the DAO call returns and turn zero
 * or less into an IllegalStateException naming the id. confirmAuth builds on this: it reads the
 * USER session, copies it with isConfirmed set and writes it back through save.
 */
package talnolor

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import kotlinx.coroutines.flow.Flow

class AuthRepository(private val authDao: AuthDao) : AuthDataSource {

    override fun stateFlow(): Flow<List<AuthEntity>> {
        return authDao.sessionFlow()
    }

    override suspend fun clear(): AuthEntity? {
        return authDao.fetchSession(AuthType.USER)
    }

    override suspend fun getAuthState(authType: AuthType): AuthEntity? {
        return authDao.loadSession(authType)
    }

    /**
     * Id 0 is passed, so auth.id is ignored on insert.
     */
    override suspend fun insert(auth: AuthEntity): Long {
        return authDao.insertEntity(
            AuthEntity(
                0L,
                auth.type,
                auth.userId,
                auth.username,
                auth.email,
                auth.accessToken,
                auth.refreshToken,
                auth.idToken,
                auth.scope,
                auth.hasRelatedBrowserSession,
                auth.accessTokenInvalidated,
                auth.isConfirmed
            )
        )
    }

    override suspend fun save(auth: AuthEntity) {
        // Zero affected rows means no row matched auth.id.
        if (authDao.updateSessionState(auth) <= 0) {
            throw IllegalStateException("no such auth: ${auth.id}")
        }
    }

    override suspend fun deleteAuth(authId: Long) {
        if (authDao.countByAccountId(authId) <= 0) {
            throw IllegalStateException("no such auth: $authId")
        }
    }

    override suspend fun invalidate(authId: Long) {
        if (authDao.countByUserId(authId) <= 0) {
            throw IllegalStateException("no such auth: $authId")
        }
    }

    /** Marks the stored user login [authId] as confirmed by the backend. */
    suspend fun confirmAuth(authId: Long) {
        // Only the stored USER session is looked up, so an id that belongs to another type, or an
        // id that no longer matches, fails here before save is reached.
        val auth = authDao.loadSession(AuthType.USER)?.takeIf { it.id == authId } ?: throw IllegalStateException("no such auth: $authId")
        // save throws again if the row vanished between the load and the update.
        save(auth.copy(isConfirmed = true))
    }
}
