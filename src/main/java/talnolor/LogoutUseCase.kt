package talnolor

/** Ends the user's login to the library: the stored session is removed. */
class LogoutUseCase(private val authLog: AuthLog) {
    suspend operator fun invoke() = authLog.logout()
}
