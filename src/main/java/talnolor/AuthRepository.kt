package talnolor

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import kotlinx.coroutines.flow.Flow

internal class AuthRepository(private val authDao: AuthDao) : AuthDataSource {

    override fun observeUserAuth(): Flow<Auth?> {
        return authDao.sessionFlow()
    }

    override suspend fun getUserAuth(): Auth? {
        return authDao.fetchSession(AuthType.USER)
    }

    override suspend fun findAuthByType(authType: AuthType): Auth? {
        return authDao.loadSession(authType)
    }

    /**
     * Id 0 is passed, so auth.id is ignored on insert. Type, customerId, rememberMe, anonymous and
     * verified are written only here.
     */
    override suspend fun insertAuth(auth: AuthState): Long {
        return authDao.insertEntity(
            AuthEntity(
                0L,
                auth.type,
                auth.accessToken,
                auth.username,
                auth.password,
                auth.tokenType,
                auth.refreshToken,
                auth.customerId,
                auth.expiresAt,
                auth.rememberMe,
                auth.anonymous,
                auth.verified
            )
        )
    }

    override suspend fun updateAuth(auth: AuthState) {
        // Only token, credential and expiry fields change. Zero affected rows means no row matched
        // auth.id.
        if (authDao.updateSessionState(
                AuthUpdate(
                    auth.id,
                    auth.accessToken,
                    auth.username,
                    auth.password,
                    auth.tokenType,
                    auth.refreshToken,
                    auth.expiresAt
                )
            ) <= 0
        ) {
            throw IllegalStateException("no such auth: ${auth.id}")
        }
    }

    override suspend fun deleteAuth(authId: Long) {
        if (authDao.countByAccountId(authId) <= 0) {
            throw IllegalStateException("no such auth: $authId")
        }
    }

    override suspend fun requireAuth(authId: Long) {
        // Counts by user id, unlike the account-id count above, and throws when none match.
        if (authDao.countByUserId(authId) <= 0) {
            throw IllegalStateException("no such auth: $authId")
        }
    }
}
