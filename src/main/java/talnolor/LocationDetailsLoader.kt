/*
 * Suspending wrapper that asks the client for location details using the stored request.
 */
package talnolor

internal class LocationDetailsLoader(private val client: GeoPoint2, private val api: LocationRequest2) {

    suspend fun load() = client.requestLocationDetails(api)
}
