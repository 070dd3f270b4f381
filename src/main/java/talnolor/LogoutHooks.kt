package talnolor

internal class LogoutHooks(private val logoutHooksProvider: LogoutHooksProvider) {
    /**
     * The provider is queried once, on the first access to hooks.
     */
    private val hooks by lazy {
        logoutHooksProvider.getLogoutHooks()
    }
}
