package de.talnolor.data

import talnolor.ProductLibrary
import talnolor.TariffLocation
import java.util.Date

/**
 * A ticket product of a tariff search result: the [service] that sells it, whether it is a flat
 * fare, and [path], the product's description for the selling library (JSON). The tariff's own
 * fields (identifiers, price, validity, locations) are unknown (empty, 0, null) for a product that
 * the library describes by its path alone.
 */
interface TariffProductData {
    val service: String
    val path: String?
    val isFlatFare: Boolean

    /** The library that sells the product; null when the app sells it itself. */
    fun requiredLibrary(): ProductLibrary?

    val productIdentifier: String get() = ""
    val productOwnerIdentifier: String get() = ""
    val comfortLevelIdentifier: String get() = ""
    val customerTypeIdentifier: String get() = ""
    val tariffLevelIdentifier: String get() = ""
    val tariffZoneIdentifiers: List<String?> get() = emptyList()
    val reconstructionKey: String get() = ""

    /** The price in the currency's smallest unit (cents). */
    val price: Int get() = 0
    val currency: String get() = ""
    val quantity: Int get() = 0
    val validityBegin: Date? get() = null
    val startLocation: TariffLocation? get() = null
    val destinationLocation: TariffLocation? get() = null
    val viaLocation: TariffLocation? get() = null
}
