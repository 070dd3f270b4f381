package talnolor

import java.util.Date

/** A product of a tariff as the tariff search gives it; TariffProductAdapter hands it on as a TariffProductData. */
class TariffProductInfo(
    val service: String,
    val path: String,
    val productIdentifier: String,
    val productOwnerIdentifier: String,
    val comfortLevelIdentifier: String,
    val customerTypeIdentifier: String,
    val tariffLevelIdentifier: String,
    val tariffZoneIdentifiers: List<String?>,
    val reconstructionKey: String,
    val price: Int,
    val currency: String,
    val quantity: Int,
    val validityBegin: Date,
    val startLocation: GeoPoint2? = null,
    val destinationLocation: GeoPoint2? = null,
    val viaLocation: GeoPoint2? = null,
    val flatFare: Boolean = false,
    val requiredLibrary: ProductLibrary? = null,
)

/** A location of a tariff product (start, destination, via). */
interface TariffLocation

/** A tariff product's location as TariffProductAdapter hands it on. */
class TariffLocationAdapter(val location: GeoPoint2) : TariffLocation

/** The library that a product needs. */
typealias LibraryRequirement = ProductLibrary

/** A file of the app's storage. */
typealias AppFile = java.io.File
