package talnolor

/**
 * Bearer token of the logged-in user.
 */
interface UserTokenService {
    /** The stored token, refreshed first when it has expired. */
    suspend fun getCurrentAccessToken(): String

    /** Passing the token last used forces a refresh; another stored token is returned as is. */
    suspend fun getAccessToken(authId: String): String

    /** Told that the backend found the login expired; an implementation drops the stored session. */
    suspend fun onAuthExpired() {}
}
