/*
 * Finishes an OAuth login in one of two ways. It exchanges either an authorization code with its
 * code verifier, or a user name and password, for tokens at the token endpoint that
 * GetOAuthEndpointsUseCase provides. Both paths then share the same store step. store parses the
 * id token, builds AuthorizationTokens, persists them, confirms the login, and finally confirms
 * auth using the expiry that storing returned.
 */
package talnolor

import talnolor.JWT.JwtParser

internal class OAuthLoginManager(
    private val oAuthApi: OAuthApi,
    private val getOAuthEndpointsUseCase: GetOAuthEndpointsUseCase,
    private val oAuthConfiguration: AuthConfig,
    private val jwtParser: JwtParser,
    private val userTokenService: UserTokenServiceImpl,
    private val loginConfirmUseCase: LoginConfirmUseCase,
    private val authRepository: AuthRepository,
) {
    /**
     * This is the authorization-code path, where codeVerifier must be the verifier that matches
     * the challenge used when the code was obtained.
     */
    suspend fun login(authCode: String, codeVerifier: String) {
        // The endpoints are looked up on each login, not cached, so every call fetches them again.
        val confidentialClient = getOAuthEndpointsUseCase()
        val token = oAuthApi.requestToken(
            tokenEndpoint = confidentialClient.tokenUri.toString(),
            clientId = oAuthConfiguration.clientId,
            authorizationCode = authCode,
            codeVerifier = codeVerifier,
        )
        store(token)
    }

    /** The in-app login: the user's name and password exchanged for tokens, stored and confirmed as a browser login's. */
    suspend fun loginWithPassword(username: String, password: String) = store(
        oAuthApi.requestPasswordToken(getOAuthEndpointsUseCase().tokenUri.toString(), oAuthConfiguration.clientId, username, password),
    )

    private suspend fun store(token: AccessTokenResponse) {
        // A token response without an id token fails the login with ApiException, before anything
        // is stored or confirmed.
        val token2 = jwtParser.parse(token.idToken ?: throw ApiException("login provided no id token"))
        val authorizationToken2 = AuthorizationTokens.create(token, token2, false)
        // The expiry used for confirmation comes from the stored auth state, not from the raw
        // token response.
        val expiresAt = userTokenService.storeAuthState(authorizationToken2)

        refreshSession(expiresAt)
    }

    private suspend fun refreshSession(
        expiresAt: Long

    ) {
        // The login is confirmed first and auth second. If confirmLogin throws, confirmAuth is not
        // reached, even though the tokens are already stored.
        loginConfirmUseCase.confirmLogin()
        authRepository.confirmAuth(expiresAt)
    }
}
