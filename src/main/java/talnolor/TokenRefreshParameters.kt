package talnolor

import io.ktor.http.ParametersBuilder

/**
 * Fills in the parameters of an OAuth token refresh request: grant_type, refresh_token,
 * the authorization details and, if set, the scope.
 */
class TokenRefreshParameters(
    private val authConfig: AuthConfig,
    private val refreshToken: String,
    private val scope: String?,
) : (ParametersBuilder) -> Unit {
    override fun invoke(parameters: ParametersBuilder) {
        parameters.append("grant_type", "refresh_token")
        parameters.append("refresh_token", refreshToken)
        appendAuthParameters(parameters, authConfig)
        // When scope is null the parameter is left out entirely, not sent empty.
        if (scope != null) {
            parameters.append("scope", scope)
        }
    }
}
