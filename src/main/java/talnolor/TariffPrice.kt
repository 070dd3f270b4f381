/*
 * Serializable tariff price whose five fields all default to null, so absent fields decode as
 * null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITariffPrice")
class TariffPrice(
    var amount: Int? = null,
    var currency: String? = null,
    var prefix: String? = null,
    var suffix: String? = null,
    var upperBound: Int? = null,
)
