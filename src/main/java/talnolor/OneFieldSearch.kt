package talnolor

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils
import kotlinx.serialization.Serializable

/*
 * The one-field search (SearchRequestBuilder): one typed query ("Talnolor Hbf to Brückenau via
 * Talnolor Nord at 08:00", "departures Brückenau") is sent to the server (HCI ONE_FIELD_SEARCH),
 * which answers with the stops it names and what is asked of them: a connection (CON) or the
 * departures or arrivals of a stop (STB_DEP, STB_ARR).
 */

/** The request context of the app's searches (the HCI client and its configuration). */
object SearchConfigurationProvider {
    fun getConfiguration(context: Context): RequestContext = RequestContext(hciClient, HciConfigurationProvider.getConfiguration(context))
}

/** The kinds of location search a request builder sends. */
enum class SearchType(val method: HciMethod) { ONE_FIELD_SEARCH(HciMethod.ONE_FIELD_SEARCH) }

/** A location search failed (the server's error, or none could be reached); [cause] tells why. */
class GeoSearchException(cause: Throwable) : Exception(cause.message, cause)

/** Sends the location searches of a request builder over HCI. */
open class BaseSearchRequestBuilder(context: RequestContext) : HciRequester(context.config) {

    /** The answer to [request] (its [HciResponse.result]); any failure is a [GeoSearchException]. */
    suspend fun executeSearch(request: SearchRequest, type: SearchType): HciResponse =
        try {
            request(request, type.method)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            throw GeoSearchException(e)
        }
}

/** A one-field search: the typed [input]; [config] the user's position, when known. */
@Serializable
class SearchRequest {
    var input: String = ""
    var config: SearchConfig? = null
    var types: List<String> = emptyList()
    var isDirect: Boolean = false
    var maxResults: Int = 0
}

/** Where the user is (a location of [type] and [id]) for a search; [maxCount] the position's accuracy in metres. */
@Serializable
class SearchConfig(val type: String, val id: String, val name: String?, val maxDist: Int) {
    var maxCount: Int? = null
}

/** A position as a location of the search: a coordinate (type C) whose id is its latitude and longitude in millionths. */
val UsageLocation.type: String get() = "C"
val UsageLocation.id: String get() = "$lat,$lon"

/** The one-field search from [point], a device position, when known. */
@Suppress("UNCHECKED_CAST")
suspend fun SearchRequestBuilder.buildSearchRequests(name: String, point: GeoPoint?, accuracy: Int?): List<RequestParams> =
    buildSearchRequests(name, point?.let { UsageLocation((it.y * 1e6).toInt(), (it.x * 1e6).toInt()) }, accuracy) as List<RequestParams>

/** The position's accuracy radius in metres; null without a position. */
fun LocationUtils.getAccuracyInMeters(positioning: GeoPositioning?): Int? = positioning?.let { getAccuracyInMeters(it) }

/** Whether the asked times are departures (DEP) or arrivals (ARR). */
enum class Direction { DEP, ARR }

/** What is asked of a result's stops: a connection, a stop's departures or its arrivals. */
enum class ResultLocationType { CON, STB_DEP, STB_ARR }

/** The answer to a one-field search: the stops named, the time asked for (none: now) and what is asked. */
@Serializable
class LocationSearchResult(
    val resultSet: ResultSet? = null,
    val startDate: String? = null,
    val startTime: String? = null,
    val departures: List<ResultLocation> = emptyList(),
    val direction: Direction = Direction.DEP,
)

/** The stops a one-field search names. */
@Serializable
class ResultSet(val locations: List<HciLocation> = emptyList())

/** One thing asked, by indices into the result set: from where, to where and via where. */
@Serializable
class ResultLocation(
    val type: ResultLocationType,
    val departureIndices: List<Int> = emptyList(),
    val arrivalIndices: List<Int> = emptyList(),
    val viaIndices: List<Int> = emptyList(),
)

typealias DateTime = DateTimeValue

/** Reads the server's date (yyyyMMdd) and time (HHmm[ss]). */
object DateTimeParser {
    fun parse(date: String, time: String): DateTime =
        DateTimeValue(date.substring(0, 4).toInt(), date.substring(4, 6).toInt(), date.substring(6, 8).toInt(), time.substring(0, 2).toInt(), time.substring(2, 4).toInt())
}

/** The board of [destination] at [time], of its departures if [isFrom], else of its arrivals. */
fun RequestParams(destination: GeoPoint2, time: DateTime, isFrom: Boolean): RequestParams =
    RequestParams(startLocation = destination, date = time, arrival = !isFrom)

/** The connections from [departure] to [arrival] through [placeIds], leaving at [time] if [isFrom], else arriving by it. */
fun TalnolorRequestParams(arrival: GeoPoint2, departure: GeoPoint2, time: DateTime, isFrom: Boolean, placeIds: List<GeoPoint2>): TalnolorRequestParams =
    TalnolorRequestParams(startLocation = departure, targetLocation = arrival, date = time, arrival = !isFrom, viaLocations = placeIds)
