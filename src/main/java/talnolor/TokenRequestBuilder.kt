/*
 * Fills form parameters for an OAuth authorization-code token request, adding config-derived
 * parameters and a code_verifier only when given.
 */
package talnolor

import io.ktor.http.ParametersBuilder

class TokenRequestBuilder(
    private val code: String,
    private val redirectUri: String,
    private val grantParam: AuthConfig,
    private val codeVerifier: String?
) : Function1<ParametersBuilder, Unit> {
    override fun invoke(parameters: ParametersBuilder) {
        parameters.append("grant_type", "authorization_code")
        parameters.append("code", code)
        parameters.append("redirect_uri", redirectUri)
        appendAuthParameters(parameters, grantParam)
        // A null verifier leaves the parameter out entirely rather than sending an empty value.
        codeVerifier?.let {
            parameters.append("code_verifier", it)
        }
    }
}
