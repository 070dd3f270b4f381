package talnolor

/** Listener of a running request: told of an error [onEvent], the end [onComplete], or cancellation [onCancel]. */
interface Listener {
    fun onEvent(code: Code)

    fun onComplete()

    fun onCancel()
}

/** The code of a request's outcome. */
typealias Code = RequestError.Code

/** Listener of a location search: the locations found, or the error; an error is told as its code. */
interface LocationListener : Listener {
    fun onLocationsFound(locations: List<GeoPoint2>)

    fun onError(error: RequestError) = onEvent(error.code)
}

/** A running location search that listeners can follow. */
interface LocationSearch {
    fun addListener(listener: LocationListener)

    fun removeListener(listener: LocationListener)
}

/** Where location searches go: a match by name and a search around a place. */
interface LocationRepository {
    suspend fun locationMatchSearch(params: LocationMatchRequest): Result<List<GeoPoint2>>

    suspend fun locationGeoPosSearch(params: GeoPosRequestParams): Result<List<GeoPoint2>>
}

/** A location search by [input] (a name as typed), at most [maxLocations] results (-1: the server's). */
data class LocationMatchRequest(val input: String, val maxLocations: Int = -1)

/** What a location search covers: an area given by a place. */
interface LocationOption

/** A search area that GeoPosRequestParams can search stations in. */
interface SearchAreaOption : LocationOption
