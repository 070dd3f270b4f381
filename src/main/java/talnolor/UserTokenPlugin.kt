/*
 * Provides a Ktor client plugin that sets a Bearer Authorization header on sent requests, chosen
 * by the RequestOrigin stored under authenticationTypeKey in the request attributes. Requests for
 * client and user take the user token service; requests for the client take the optional client
 * token source. Both repeat a request once with a refreshed token after a 401 response. Requests
 * with no origin or any other origin go out unchanged.
 */
package talnolor

import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.Send
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

class UserTokenPlugin(
    private val userTokenService: UserTokenService,
    private val clientTokenService: AuthTokenSource? = null,
) {
    val plugin: ClientPlugin<Unit> = createClientPlugin("UserTokenPlugin") {
        on(Send) { request ->
            when (request.attributes.getOrNull(authenticationTypeKey) ?: RequestOrigin.NONE) {
                RequestOrigin.CLIENT_AND_USER -> {
                    val token = userTokenService.getCurrentAccessToken()
                    setToken(request, token)

                    val response = proceed(request)
                    val isUnauthorized = response.response.status == HttpStatusCode.Unauthorized

                    if (!isUnauthorized) {
                        return@on response
                    }

                    // token was rejected: refresh it once and repeat the request
                    val refreshedToken = userTokenService.getAccessToken(token)
                    setToken(request, refreshedToken)
                    proceed(request)
                }

                // the app's own requests carry the client-credential token, refreshed once when refused
                RequestOrigin.CLIENT -> {
                    // Without a client token source or a current token, the request is sent
                    // without a header from this plugin.
                    val tokens = clientTokenService ?: return@on proceed(request)
                    val token = tokens.getCurrentToken() ?: return@on proceed(request)
                    setToken(request, token)
                    val response = proceed(request)
                    if (response.response.status != HttpStatusCode.Unauthorized) return@on response
                    // When no fresh token is available, the first 401 response is returned.
                    setToken(request, tokens.getFreshToken(token) ?: return@on response)
                    proceed(request)
                }

                else -> proceed(request)
            }
        }
    }

    private fun setToken(request: HttpRequestBuilder, token: String) {
        request.headers[HttpHeaders.Authorization] = "Bearer $token"
    }
}
