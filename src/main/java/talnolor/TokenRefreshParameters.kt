package talnolor

/**
 * Fills in the parameters of an OAuth token refresh request: grant_type, refresh_token,
 * the authorization details and, if set, the scope.
 */
class TokenRefreshParameters(
    private val authConfig: TokenClient.AuthConfig,
    private val refreshToken: String,
    private val scope: String?,
) : (lqc) -> Unit {
    override fun invoke(parameters: lqc) {
        parameters.d("grant_type", "refresh_token")
        parameters.d("refresh_token", refreshToken)
        appendAuthParameters(parameters, authConfig)
        // When scope is null the parameter is left out entirely, not sent empty.
        if (scope != null) {
            parameters.d("scope", scope)
        }
    }
}
