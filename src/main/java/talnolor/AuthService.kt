package talnolor

/** The login part's service that a component hands out (ServiceAuthAdapter). */
fun interface AuthService {
    /** Fetches a new token for the stored login. */
    suspend fun refresh()
}

/** A component that hands out the login part's [AuthService]. */
interface AuthComponent {
    val authService: AuthService
}
