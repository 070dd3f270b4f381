package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key is "Error" with a capital E. The serial name sets the name this type has in
 * kotlinx.serialization.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.ErrorResponse")
data class ErrorResponse(
    @SerialName("Error") val error: ErrorModel,
) {
    /** The kind of a backend's error answer, by its HTTP status (the customer screens tell them apart). */
    enum class StatusCode { ERROR_BAD_REQUEST, ERROR_CONFLICT, ERROR_OTHER }
}
