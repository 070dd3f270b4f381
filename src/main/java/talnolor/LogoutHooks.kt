package talnolor

internal class LogoutHooks(private val logoutHooksProvider: LogoutHooksProvider) {
    /**
     * The provider is queried once, on the first access to hooks.
     */
    private val hooks by lazy {
        logoutHooksProvider.getLogoutHooks()
    }

    /** Runs each hook before the logout; one that throws (IllegalStateWithReason) refuses it. */
    suspend fun beforeLogout() = hooks.forEach { it.beforeLogout() }
}
