package de.rendavia.mobility.auth

import talnolor.AuthExpiredException
import talnolor.DialogResult
import talnolor.ErrorDialogMapper
import talnolor.ResourceText
import talnolor.UserTokenService

/**
 * Error handler for expired authentication. It informs the [UserTokenService] and
 * answers with an auth-expired error message.
 * It handles nothing but [AuthExpiredException]; for everything else it returns null.
 */
class AuthExpiredErrorHandler(private val userTokenService: UserTokenService) : ErrorDialogMapper {

    override fun canRecover(e: Throwable?): Boolean {
        return super.canRecover(e)
    }

    override suspend fun toDialogError(throwable: Throwable?) = when (throwable) {
        is AuthExpiredException -> {
            // This runs before the dialog result is returned, so the token service learns of the
            // expiry whether or not the dialog is ever shown.
            userTokenService.onAuthExpired()
            DialogResult.DialogError(
                throwable = throwable,
                message = ResourceText(
                    R.string.eos_mob_auth__error_auth_expired_message,
                ),
            )
        }
        else -> null
    }

    /**
     * This fixed priority ranks this handler among the other error handlers.
     */
    override val priority get() = 380
}
