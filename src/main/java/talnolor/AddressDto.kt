/*
 * Serializable customer address whose names, affix and company name may be null while the location
 * fields are required; the secondary constructor creates one with a null affix.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type identifier used in encoding, independent of this Kotlin package.
 */
@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.customer.AddressDto")
public data class AddressDto(
    val firstName: String?,
    val lastName: String?,
    val country: String,
    val city: String,
    val street: String,
    val houseNumber: String,
    val houseNumberAffix: String?,
    val zipCode: String,
    val companyName: String?
) {

    // address without a house number affix
    constructor(firstName: String?, lastName: String?, country: String, city: String, street: String, houseNumber: String, zipCode: String, companyName: String?) : this(
        firstName,
        lastName,
        country,
        city,
        street,
        houseNumber,
        null,
        zipCode,
        companyName
    )
}
