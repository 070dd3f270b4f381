/*
 * Maps etmo API failures to error dialog content, with priority 400, and never reports recovery.
 * Only EtmoErrorException is mapped: ConnectionFailed gets the shared network-error title and
 * message, and every other error name gets the device-rejected message without a title. Any other
 * throwable, including null, yields null.
 */
package de.rendavia.mobility.ticket.security.mobileplus

import android.content.Context
import de.incloud.etmo.api.error.ErrorName
import talnolor.DialogResult.DialogError
import talnolor.ErrorDialogMapper
import talnolor.EtmoErrorException
import java.net.HttpURLConnection

internal class MobilePlusErrorMapper(
    private val context: Context,
) : ErrorDialogMapper {

    override val priority: Int
        get() = HttpURLConnection.HTTP_BAD_REQUEST

    override fun canRecover(e: Throwable?): Boolean {
        // The default result is discarded; false is returned for every throwable.
        super.canRecover(e)
        return false
    }

    override suspend fun toDialogError(throwable: Throwable?): DialogError? {
        if (throwable !is EtmoErrorException)
            return null
        return when (throwable.error.name) {
            ErrorName.ConnectionFailed -> DialogError(
                title = context.getText(R.string.eos_mob_core__network_error_title),
                message = context.getText(R.string.eos_mob_core__network_error_message),
                throwable = throwable,
            )
            else -> DialogError(
                message = context.getText(R.string.eos_mob_mobileplus__motics_device_rejected),
                throwable = throwable,
            )
        }
    }
}
