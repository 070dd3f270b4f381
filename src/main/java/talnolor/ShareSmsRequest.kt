/*
 * Serializable SMS-share request carrying a receiver number and an optional message under fixed
 * serial names.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIShareSMS")
public class ShareSmsRequest {
    /**
     * Must be assigned before serialization or any read, or an
     * UninitializedPropertyAccessException is thrown.
     */
    @SerialName("recvNum")
    public lateinit var recvNum: String

    @SerialName("msg")
    public var msg: String? = null
}
