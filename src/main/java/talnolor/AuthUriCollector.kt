/*
 * Maps authorization states to authorization URIs. A Starting state creates a random state key and
 * stores it on the owner, then takes the login or registration URI. It adds the code-flow query
 * parameters and a code challenge, and may wrap the result in a return URI. Every other state
 * emits an empty result.
 */
package talnolor

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID
import talnolor.AuthUriResult as AuthResult
import talnolor.OAuthLoginController.AuthState

class AuthUriCollector(
    private val downstream: FlowCollector<AuthResult>,
    private val owner: OAuthLoginHandler
) : FlowCollector<AuthState> {

    /**
     * Each upstream state produces exactly one downstream emission, either Empty or a URI.
     */
    override suspend fun emit(value: AuthState)  {
        // only interested in a 'starting' state
        if (value != AuthState.Starting) {
            // emit an empty result instead
            downstream.emit(AuthResult.Empty)
            return
        }

        // create oauth state key
        val key = UUID.randomUUID().toString()
        // save key
        owner.setSessionState(key)
        // The stored key is the same value sent below as the state parameter.
        val uriBuilder = owner.endpointsUseCase.start()
        val uri: Uri = if (owner.isForRegistration) {
            // A registration flow without a registration URI throws here; a login flow without a
            // URI fails in checkNotNull with IllegalStateException.
            uriBuilder.registrationUri ?: throw IllegalArgumentException("Auth flow started for registration but uri not set.")
        } else {
            checkNotNull(uriBuilder.uri)
        }
        val configuration = owner.oAuthConfiguration
        // append the authorization request parameters
        val authContract = uri.buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", configuration.clientId)
            .appendQueryParameter("redirect_uri", configuration.redirectUri.toString())
            .appendQueryParameter("state", key)

        owner.sessionData.appendCodeChallenge(authContract, configuration.challengeMethod)
        var authUri = authContract.build()
        if (owner.oAuthConfiguration.forwardRedirect) {
            // pass the authorization uri on to the return uri, if one is set
            uriBuilder.returnUri?.apply {
                // With forwardRedirect, the whole authorization URI becomes the redirect_uri
                // parameter of the return URI; if no return URI is set, the plain authorization
                // URI is emitted.
                authUri = buildUpon().appendQueryParameter("redirect_uri", authUri.toString()).build()
            }
        }
        downstream.emit(AuthResult(authUri))
    }

}
