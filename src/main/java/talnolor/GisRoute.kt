package talnolor

import android.content.Context
import kotlinx.serialization.Serializable

/** The requester that GIS route fetchers send through: the app's HCI requester. */
typealias RouteRequester = HciRequester

/** The HCI service methods under the name the route fetchers use. */
typealias ServiceMethod = HciMethod

/** A GIS request failed: the server refused it or could not be reached. */
class GisServiceException(cause: Throwable) : Exception(cause.message, cause)

/** Makes the requester of the app's GIS requests (the HCI server of its configuration). */
object GisConfigFactory {
    fun create(context: Context): RouteRequester = HciRequester(HciConfigurationProvider.getConfiguration(context))
}

/** Base of the fetchers of the route service: a request's failure comes as GisServiceException. */
open class RouteFetcherBase(private val requester: RouteRequester) {

    protected suspend fun request(req: Any, method: ServiceMethod): HciResponse =
        try {
            requester.request(req, method)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            throw GisServiceException(e)
        }
}

/** How the route is wanted; U leaves it to the server. */
@Serializable
enum class RouteMode { U }

/** What route is wanted; U leaves it to the server. */
@Serializable
enum class RouteType { U }

/**
 * GIS_ROUTE request of route context [id]: [showTitle] asks for its regional-train items,
 * [showDate] for its service-train items; [includeGeometry] for their coordinates.
 */
@Serializable
class GisRouteRequest(
    val showTitle: Boolean,
    val showDate: Boolean,
    val id: String?,
    val mode: RouteMode,
    val type: RouteType,
    val includeGeometry: Boolean,
    val extra: String?,
)

/** What the server answered: [regional] and [service] tell which item kinds it sent. */
@Serializable
class GisHeader(val regional: Boolean = false, val service: Boolean = false)

/** A GIS route: its items by kind (R regional train, S service train, X others). */
@Serializable
class GisRoute(val itemL: List<GisRouteItem> = emptyList())

@Serializable
class GisRouteItem(val kind: String, val name: String = "", val crdL: List<GeoPoint> = emptyList())

@Serializable
class GisRouteGroup(val routes: List<GisRoute> = emptyList())

/** Result of GIS_ROUTE. */
@Serializable
class GisResult(val header: GisHeader? = null, val routes: List<GisRouteGroup> = emptyList())

/** A fetched GIS route: what it holds of each kind (null where the server sent none), and its box. */
class GisRouteInfo(
    val loadRegionalTrains: Boolean?,
    val loadServiceTrains: Boolean?,
    val viewport: BoundingBox?,
    val serviceTrainItems: List<GisItem>?,
    val regionalTrainItems: List<GisItem>?,
    val extraItems: List<GisItem>?,
)

/** [route] as the app keeps it: its items by kind, the box around all their points. */
fun mapGisRoute(route: GisRoute, header: GisHeader): GisRouteInfo {
    fun items(kind: String) = route.itemL.filter { it.kind == kind }.map { GisItem(it.name, it.crdL) }
    val points = route.itemL.flatMap { it.crdL }
    val viewport = points.takeIf { it.isNotEmpty() }?.let { p ->
        BoundingBox(GeoPoint(p.minOf { it.x }, p.minOf { it.y }), GeoPoint(p.maxOf { it.x }, p.maxOf { it.y }))
    }
    return GisRouteInfo(
        header.regional,
        header.service,
        viewport,
        if (header.service) items("S") else null,
        if (header.regional) items("R") else null,
        items("X").ifEmpty { null },
    )
}
