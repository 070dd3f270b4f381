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
