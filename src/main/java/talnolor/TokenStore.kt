package talnolor

import android.content.Context
import android.content.SharedPreferences
import kotlinx.datetime.toKotlinLocalDateTime
import java.time.Instant
import java.time.ZoneId

/** The CiBo access token of the user (a JWT) with its expiry, kept in the app's preferences per configuration. */
class TokenStore(config: Configuration, context: ContextHolder3) {
    val log = MessageLog("TokenStore")

    val storage: SharedPreferences = context.context.getSharedPreferences("cibo_${config.cacheKey}", Context.MODE_PRIVATE)

    val key = "access_token"

    /** The stored token, or null when the user is not logged in. */
    fun get(): Token? = storage.getString(key, null)?.let { Token.of(it) }

    /** Stores [accessToken]; a token that is no JWT with an expiry is refused (Unauthorized). */
    fun save(accessToken: String) {
        Token.of(accessToken) ?: throw ErrorException(Error(ErrorCode.Unauthorized))
        storage.edit().putString(key, accessToken).commit()
    }

    /** An access token and when it expires (the JWT's exp). */
    class Token(val accessToken: String, val expires: DateTimeValue) {
        companion object {
            fun of(accessToken: String): Token? {
                val exp = runCatching { JWT.parse(accessToken).payload.exp }.getOrNull() ?: return null
                val expires = Instant.ofEpochSecond(exp).atZone(ZoneId.systemDefault()).toLocalDateTime().toKotlinLocalDateTime()
                return Token(accessToken, expires)
            }
        }
    }
}
