package talnolor

import kotlinx.serialization.Serializable

/**
 * A service's status as zvp_service_rest sends it.
 */
@Serializable
enum class StatusDto {
    ACTIVE,
    INACTIVE,
    BLOCKED,
    CONFIRMATION_MISSING,
}
