package talnolor

import kotlinx.serialization.Serializable

/**
 * Gender as the customer endpoints send it, in the order of [Gender].
 */
@Serializable
enum class GenderDto {
    FEMALE,
    MALE,
    X,
}
