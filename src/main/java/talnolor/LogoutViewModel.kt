package talnolor

class LogoutViewModel(
    private val oAuthEndpointsUseCase: OAuthEndpointsUseCase,
    private val oAuthConfiguration: AuthConfig,
    private val stateHandle: StateStore,
    scope: CoroutineContextHolder,
) : LogoutPresenter {
    /**
     * The id token is read and written through the state store, not a plain field.
     */
    private var idToken by stateHandle.savedValue(idTokenKey, null as String?)

    override val state: GuardedStateFlow = stateHandle
        .getStateFlow(LogoutPresenter.State.Idle, logoutStateKey)
        .let { qne(LogoutStateCollector(it, null, this)) }
        .v(StateRestoreFlow(this, null))
        .x(
            ScopeUtils.plus(scope, StateRestoreContext(this)), z6f.a.a, AuthResult.Initial
        )

    private val loggingOut: pnf = ResultFactory.wrap(AuthResult.Initial)

    override fun start() {
        setState(LogoutPresenter.State.Started)
    }

    override fun complete() {
        // The previous result is reset before the token is cleared and Complete is published.
        loggingOut.value = AuthResult.Initial
        idToken = null
        setState(LogoutPresenter.State.Complete)
    }

    override fun begin(idToken: String?) {
        loggingOut.value = AuthResult.Initial
        // The token is stored before Starting is published, so it is set when that state appears.
        this.idToken = idToken
        setState(LogoutPresenter.State.Starting)
    }

    fun setState(newState: LogoutPresenter.State) {
        stateHandle.put(newState, logoutStateKey)
    }

    interface Host : LogoutPresenterFactory

    companion object {
        /**
         * Keys are prefixed with the class name so they cannot collide with other entries in the
         * shared store.
         */
        val logoutStateKey = LogoutViewModel::class.java.name + ".LOGOUT_STATE"
        val idTokenKey = LogoutViewModel::class.java.name + ".ID_TOKEN"
    }
}
