package talnolor

/**
 * Works out where the XiXo entry leads: to the login without a logged-in user; to the management
 * of the user's XiXo service while it is not active; to the screen for a missing service when the
 * backend offers none; else to XiXo itself.
 */
class GetXiXoRedirectTargetUseCase(private val session: SessionComponent, private val ticketing: TicketingComponent) {
    suspend operator fun invoke(): XiXoRedirectTarget {
        if (!session.isLoggedIn()) return XiXoRedirectTarget.LoginRequired
        val service = ticketing.xixoService() ?: return XiXoRedirectTarget.NoService
        return if (service.active) XiXoRedirectTarget.Fallback else XiXoRedirectTarget.ServiceManagement(service)
    }
}
