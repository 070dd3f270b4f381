package talnolor

import android.net.Uri

/**
 * Error case of AuthResponse; the description and URI may each be null.
 */
internal data class AuthErrorResponseException(
    val error: AuthErrorType,
    val errorDescription: String?,
    val errorUri: Uri?
) : AuthResponse()

/** The identity provider's answer to a login in the browser; its error case is thrown. */
internal sealed class AuthResponse : Exception()

/** The error codes of an authorization answer (OAuth 2.0); another code is [UNKNOWN]. */
internal enum class AuthErrorType {
    INVALID_REQUEST, UNAUTHORIZED_CLIENT, ACCESS_DENIED, UNSUPPORTED_RESPONSE_TYPE, INVALID_SCOPE, SERVER_ERROR, TEMPORARILY_UNAVAILABLE, UNKNOWN;

    companion object {
        fun of(code: String) = entries.firstOrNull { it.name.equals(code, ignoreCase = true) } ?: UNKNOWN
    }
}
