/*
 * Serializable token response whose fields map to snake_case JSON keys; access token, token type
 * and scope are required strings, while the other fields may be null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.auth.oauth.api.AccessTokenResponse")
data class AccessTokenResponse(
        @SerialName("access_token") val accessToken: String,
        @SerialName("token_type") val tokenType: String,
        @SerialName("expires_in") val expiresIn: Long?,
        @SerialName("refresh_token") val refreshToken: String?,
        @SerialName("id_token") val idToken: String?,
        @SerialName("scope") val scope: String,
        @SerialName("refresh_expires_in") val refreshExpiresIn: Long?,
        @SerialName("session_state") val sessionState: String?
)
