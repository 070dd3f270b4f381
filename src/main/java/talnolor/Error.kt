/*
 * Serializable error with a numeric code, a message and an optional nested inner error, so causes
 * can be chained.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Error")
data class Error constructor(val code: Int, val message: String, val inner: Error? = null) {
    /**
     * Takes the numeric code from code.code and looks up the message by code and the optional
     * checkType.
     */
    constructor(code: ErrorCode, checkType: CheckType? = null, inner: Error? = null) : this(
        code = code.code,
        message = ErrorMessages.getErrorMessage(code,
            checkType),
        inner = inner) {
    }
}
