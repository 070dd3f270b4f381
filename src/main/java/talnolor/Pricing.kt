/*
 * Holds a serializable price breakdown decoded from PascalCase keys under a fixed serial name. It
 * carries the price, fixed, demand, distance and additional charges, kilometer figures, costs and
 * counts for First, Bike and Child, and optional order windows and discounts.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the last three properties have defaults, so by default decoding fails when any other key is
 * missing, even for nullable ones such as PriceLevel.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.Pricing")
data class Pricing(
    @SerialName("FixPrice") val fixPrice: Double,
    @SerialName("DemandRate") val demandRate: Double,
    @SerialName("PriceLevel") val priceLevel: String?,
    @SerialName("Price") val price: Double,
    @SerialName("TravelKilometer") val travelKilometer: Double,
    @SerialName("Kilometer") val kilometer: Double,
    @SerialName("KilometerRounded") val kilometerRounded: Double,
    @SerialName("KilometerAccumulated") val kilometerAccumulated: Double,
    @SerialName("DistancePrice") val distancePrice: Double,
    @SerialName("PriceOrderWindow") val priceOrderWindow: List<PriceOrderWindow>?,
    @SerialName("CostFirst") val costFirst: Double,
    @SerialName("NumberFirst") val numberFirst: Long,
    @SerialName("CostBike") val costBike: Double,
    @SerialName("NumberBike") val numberBike: Long,
    @SerialName("CostChild") val costChild: Double,
    @SerialName("NumberChild") val numberChild: Long,
    @SerialName("AdditionalPrice") val additionalPrice: Double,
    @SerialName("PriceCalculation") val priceCalculationType: Int = 0,
    @SerialName("PRFixPriceDiscount") val prFixPriceDiscount: Double = 0.0,
    @SerialName("Discounts") val discounts: List<Discount>? = null,
)
