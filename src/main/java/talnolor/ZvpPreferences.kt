package talnolor

import kotlinx.serialization.Serializable

/**
 * The customer's ZVP settings kept by zvp_service_rest: whether the connection key is shown and
 * kept current.
 */
@Serializable
data class ZvpPreferences(val shouldRefreshConnectionKey: Boolean)

/** The customer's connection key as zvp_service_rest sends it. */
@Serializable
data class ConnectionKeyDto(val connectionKey: String?)
