package de.talnolor.model

import kotlinx.serialization.Serializable

/** One of the map instances in [ServerInfo]; the configuration names it by [id]. */
@Serializable
data class MapInstance(val id: String = "", val name: String = "")

/** The trip-search request filter of [ServerInfo]: the product filter of the TRIP_SEARCH_OPTIONS request filter. */
typealias TripSearchRequestFilter = de.talnolor.data.ProductFilter
