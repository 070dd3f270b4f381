package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.rendavia.mobility.auth.AuthExpiredErrorHandler
import de.rendavia.mobility.ticket.security.mobileplus.MobilePlusErrorMapper
import de.rendavia.mobility.ticket.ui.TicketExceptionHandler

/**
 * Error-handling state shared by the fragments of one activity: the error-dialog mapper chain,
 * ordered by priority (highest first). The session-expiry mapper joins once the ticketing library
 * is started, with the library's token service.
 */
class ErrorStateHolder(application: Application) : AndroidViewModel(application) {

    val mappers: List<ErrorDialogMapper> = listOfNotNull(
        ResponseErrorRecoveryHandler(),
        TicketExceptionHandler(),
        MobilePlusErrorMapper(application),
        LogoutErrorMapper(application),
        runCatching { DependencyResolver.resolve(application, LibraryHostComponent::class.java) }.getOrNull()
            ?.let { AuthExpiredErrorHandler(it.authPart.userTokenService) },
    ).sortedByDescending { it.priority }
}
