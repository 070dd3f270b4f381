/*
 * Error payload read from capitalized JSON keys; missing keys default to an empty string, or -1
 * for MessageId.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.Error")
data class ErrorModel(
    @SerialName("Subject") val subject: String = "",
    @SerialName("Message") val message: String = "",
    @SerialName("MessageId") val messageID: Int = -1
)
