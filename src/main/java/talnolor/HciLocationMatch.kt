package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI location match with its locations, field and state.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMatch")
public class HciLocationMatch {
    /**
     * The JSON key is fixed as "locL", so the property can be renamed but the key cannot.
     */
    @SerialName(value = "locL")
    public var locations: List<HciLocation> = listOf()

    /**
     * Missing keys keep the U defaults.
     */
    public var field: HciField = HciField.U

    public var state: HciState = HciState.U
}
