/*
 * Refreshes an auth update by sending its refresh token to a token endpoint that is looked up on
 * each call, then merges the response with the old identity fields. On an HTTP error, non-client
 * auths end in InvalidGrantException or ApiException. Client auths instead request a new client
 * token when the status is Unauthorized.
 */
package talnolor

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode

/**
 * Implement auth token regeneration.
 */
internal class TokenRefresher(
    private val oAuthApi: OAuthApi,
    private val getOAuthEndpointsUseCase: GetOAuthEndpointsUseCase,
    private val clientTokenRequester: ClientTokenRequester,
    private val configuration: AuthConfig
) : AuthRefresher {

    override suspend fun refresh(auth: AuthUpdate): AuthUpdate {
        val endpoints = getOAuthEndpointsUseCase()
        val tokenUri = endpoints.tokenUri
        // Without a refresh token no request is sent and ApiException is thrown.
        val refreshToken = auth.refreshToken ?: throw ApiException("refresh_token not available")
        return try {
            oAuthApi.refresh(
                tokenUri.toString(),
                configuration.clientId,
                refreshToken,
                auth.scope
            ).copyWithTokenFields(auth)
        } catch (e: ResponseException) {
            // Non-client tokens always end in an exception here; client tokens may be requested anew.
            if (auth.type != AuthType.CLIENT) {
                // handleRefreshFailure returns Nothing, so for non-client types the status check
                // below is never reached.
                handleRefreshFailure(e)
            }
            // Only client auths get here: a 401 Unauthorized leads to a new client token, and any
            // other status becomes an ApiException.
            if (e.response.status != HttpStatusCode.Unauthorized) {
                throw ApiException("ClientToken refresh failed", cause = e)
            } else {
                clientTokenRequester.request()
            }
        }
    }

    @Throws(InvalidGrantException::class, ApiException::class)
    private suspend fun handleRefreshFailure(cause: ResponseException): Nothing {
        if (cause.response.status == HttpStatusCode.Unauthorized) {
            // A body that cannot be parsed as the error response becomes null and falls through to
            // the generic ApiException.
            val errorResponse = runCatching {
                cause.response.body<AccessTokenErrorResponse>()
            }.getOrNull()
            // Only an Unauthorized response whose error is invalid_grant becomes
            // InvalidGrantException.
            if (errorResponse?.error == AccessTokenError.INVALID_GRANT) {
                throw InvalidGrantException("received invalid_grant response", cause)
            }
        }
        throw ApiException("UserToken refresh failed", cause = cause)
    }

    private companion object {
        /**
         * Identity fields come from old and token fields from the response. accessTokenInvalidated
         * is always false in the result.
         */
        private fun AccessTokenResponse.copyWithTokenFields(old: AuthUpdate): AuthUpdate {
            return AuthUpdate(
                id = old.id,
                type = old.type,
                userId = old.userId,
                username = old.username,
                email = old.email,
                accessToken = accessToken,
                refreshToken = refreshToken,
                idToken = idToken,
                scope = scope,
                hasRelatedBrowserSession = old.hasRelatedBrowserSession,
                accessTokenInvalidated = false,
                isConfirmed = old.isConfirmed
            )
        }
    }
}
