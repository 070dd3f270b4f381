package de.talnolor.data

import talnolor.ProductLibrary

/**
 * A ticket product of a tariff search result: the [service] that sells it, whether it is a flat
 * fare, and [path], the product's description for the selling library (JSON).
 */
interface TariffProductData {
    val service: String
    val path: String?
    val isFlatFare: Boolean

    /** The library that sells the product; null when the app sells it itself. */
    fun requiredLibrary(): ProductLibrary?
}
