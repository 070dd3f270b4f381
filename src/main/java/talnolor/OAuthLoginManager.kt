package talnolor

class OAuthLoginManager(
    private val oAuthApi: OAuthApi,
    private val getOAuthEndpointsUseCase: GetOAuthEndpointsUseCase,
    private val oAuthConfiguration: OAuthConfiguration,
    private val jwtParser: JwtParser,
    private val userTokenService: UserTokenService,
    private val loginConfirmUseCase: LoginConfirmUseCase,
    private val authRepository: AuthRepository,
) {
    /**
     * Exchanges the authorization code and PKCE verifier for tokens; endpoints are fetched again
     * on each login.
     */
    suspend fun login(authCode: String, codeVerifier: String) {
        val confidentialClient = getOAuthEndpointsUseCase.getEndpoints()
        val token = oAuthApi.requestToken(
            tokenEndpoint = confidentialClient.tokenEndpoint.toString(),
            clientId = oAuthConfiguration.clientId,
            authorizationCode = authCode,
            codeVerifier = codeVerifier,
        )

        val token2 = jwtParser.parse(token.idToken)
        val authorizationToken2 = AuthorizationTokens.create(token, token2, false)
        // Expiry comes from the raw tokens plus the parsed ID token.
        val expiresAt = userTokenService.getTokenExpirationTime(authorizationToken2)

        refreshSession(expiresAt)
    }

    private suspend fun refreshSession(
        expiresAt: Long

    ) {
        // Confirmation comes first, so if it throws, no session expiry is saved.
        loginConfirmUseCase.confirmLogin()
        authRepository.saveSessionExpiry(expiresAt)
    }
}
