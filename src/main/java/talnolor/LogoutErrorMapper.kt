/*
 * Turns logout failures into error dialogs under the shared ErrorDialogMapper contract. Only
 * IllegalStateWithReason is mapped. Its reason selects a localized message about an active journey
 * or a transition in progress, with no title and with the original throwable attached. Every other
 * throwable, and null, yields null.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.xixo.model.belteria.R

class LogoutErrorMapper(
    private val context: Context
) : ErrorDialogMapper {

    /**
     * Runs ErrorDialogMapper.inspect for its effect, then reports no recovery whatever the error.
     */
    override fun canRecover(e: Throwable?): Boolean {
        ErrorDialogMapper.inspect(e)
        return false
    }

    override suspend fun toDialogError(throwable: Throwable?): DialogResult.DialogError? {
        return when (throwable) {

            is IllegalStateWithReason -> {
                // This when is used as a value and has no else branch, so it must list every
                // reason; a new reason will not compile until it is handled here.
                when (throwable.reason) {

                    IllegalStateWithReason.Reason.JOURNEY_ACTIVE -> {
                        DialogResult.DialogError(
                            title = null,
                            message = context.getString(
                                R.string.eos_mob_belteria__error_logout_blocked_journey_active
                            ),
                            throwable = throwable
                        )
                    }

                    IllegalStateWithReason.Reason.REQUEST_ACTIVE -> {
                        DialogResult.DialogError(
                            title = null,
                            message = context.getString(
                                R.string.eos_mob_belteria__error_logout_blocked_transitioning
                            ),
                            throwable = throwable
                        )
                    }
                }
            }

            else -> null
        }
    }
    override val priority: Int
        get() = 800
}
