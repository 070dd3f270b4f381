/*
 * Builds search requests from an optional query and an optional position, using a builder
 * configured for the given context; a null query gives an empty successful list.
 */
@file:JvmName("GeoLocationFetcher")

package talnolor

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils

/**
 * Fetch locations for geo items
 */
suspend fun fetchLocations(context: Context, query: String?, positioning: GeoPositioning?): Result<List<RequestParams>> {
    return runCatching {
        val searchRequestBuilder = SearchRequestBuilder(SearchConfigurationProvider.getConfiguration(context))
        query?.let {
            searchRequestBuilder.buildSearchRequests(it, positioning?.point, LocationUtils.getAccuracyInMeters(positioning))
        } ?: emptyList()
    }.onFailure {
        // Only a GeoSearchException is printed and kept as the failed Result; any other failure is
        // rethrown to the caller.
        when (it) {
            is GeoSearchException -> it.printStackTrace()
            else -> throw it
        }
    }
}
