package de.rendavia.mobility.auth

import talnolor.AuthExpiredException
import talnolor.UserTokenService

/** Ends the stored login when the backend refuses it as expired; other errors are not its own. */
class AuthExceptionUiHandler(private val userTokenService: UserTokenService) {
    suspend fun handle(throwable: Throwable): Boolean = (throwable is AuthExpiredException).also { if (it) userTokenService.onAuthExpired() }
}
