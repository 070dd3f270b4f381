package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** TRIP_SEARCH request: connections from [depLoc] to [arrLoc] (through the vias [viaLocL]) leaving from date yyyyMMdd, time HHmmss on, by the product classes of [prodMask] (0: all). */
@Serializable
class HciTripSearchRequest(val depLoc: String, val arrLoc: String, val date: String, val time: String, val viaLocL: List<HciVia> = emptyList(), val prodMask: Int = 0)

/** A via of a trip search: the stop [loc] and the stay there in minutes [min]. */
@Serializable
class HciVia(val loc: String, val min: Int = 0)

/** Result of TRIP_SEARCH: the connections, earliest arrival first. */
@Serializable
class ConnectionList(val conL: List<Connection> = emptyList())

/**
 * A connection: its sections (one journey each), the number of changes [chg] and the server's
 * context with which it is fetched again with its current realtime data ([access_token], HCI's ctxRecon).
 */
@Serializable
class Connection(val chg: Int = 0, val secL: List<HciSection> = emptyList(), @SerialName("ctxRecon") val access_token: String? = null) {
    /** The server's context of this connection ([access_token]), with which it is fetched again. */
    val reconstructionContext: String? get() = access_token

    /** Tells this connection's sections and times apart from another's (a navigation's connection). */
    fun checksum(): String =
        secL.joinToString(";") { "${it.jny}@${it.dep}@${it.depTime}@${it.arr}@${it.arrTime}" }.hashCode().toUInt().toString(16)
}

/**
 * A section of a connection: journey [jny] from [dep] at [depTime] to [arr] at [arrTime] (HHmmss);
 * [rtDepTime] and [rtArrTime] are the times by realtime data, null without them. A walk is of
 * [type] WALK, with the context of its GIS route [gisCtx].
 */
@Serializable
class HciSection(
    val jny: String, val dep: String, val depTime: String, val arr: String, val arrTime: String,
    val rtDepTime: String? = null, val rtArrTime: String? = null,
    val type: String = "JNY", val gisCtx: String? = null,
) : ConnectionSection

/** RECONSTRUCTION request: the connection of the context [ctxRecon] with its current data. */
@Serializable
class HciReconstructionRequest(val ctxRecon: String)

/** A connection search: its request parameters (start, target, time). */
class ConnectionRequest(val params: TalnolorRequestParams) {
    /** The search for [connection] again: from its first stop to its last. */
    constructor(connection: Connection) : this(TalnolorRequestParams(GeoPoint2(connection.secL.first().dep), GeoPoint2(connection.secL.last().arr)))
}

/** The connection search over HCI: the request's start, target, vias and products, at its time (null: now). */
class HciTripService(config: HciClientConfig) : HciRequester(config), ConnectionSearch {

    suspend fun searchConnections(request: ConnectionRequest): List<Connection> {
        val params = request.params
        val at = params.date ?: de.talnolor.utils.DateTimeUtils.nowAsSystemDateTime()
        val req = HciTripSearchRequest(
            params.startLocation!!.name,
            params.targetLocation!!.name,
            "%04d%02d%02d".format(at.year, at.month.ordinal + 1, at.day),
            "%02d%02d00".format(at.hour, at.minute),
            params.viaLocations.mapIndexedNotNull { i, via -> via?.let { HciVia(it.name, params.getViaDuration(i)) } },
            params.productMask?.bits ?: 0,
        )
        return (request(req, HciMethod.TRIP_SEARCH).res as ConnectionList).conL
    }

    /** The connection fetched again by its context, with its current realtime data. */
    override suspend fun reconstruct(connection: Connection): Result<Connection2> = runCatching {
        val found = (request(HciReconstructionRequest(connection.access_token!!), HciMethod.RECONSTRUCTION).res as ConnectionList).conL
        Connection2(connections = found)
    }

    /** The trip search from the section's start to the destination, at its departure moved by the offset; found ones that leave before the kept sections arrive are dropped. */
    override suspend fun search(request: ConnectionRequest?, connection: Connection, section: Int, offset: Int, earlier: Boolean): Result<Connection2> = runCatching {
        val from = connection.secL[section]
        val kept = connection.secL.take(section)
        val minutes = (from.depTime.take(2).toInt() * 60 + from.depTime.substring(2, 4).toInt() + if (earlier) -offset else offset).coerceIn(0, 24 * 60 - 1)
        val at = request?.params?.date ?: de.talnolor.utils.DateTimeUtils.nowAsSystemDateTime()
        val req = HciTripSearchRequest(from.dep, connection.secL.last().arr, "%04d%02d%02d".format(at.year, at.month.ordinal + 1, at.day), "%02d%02d00".format(minutes / 60, minutes % 60), prodMask = request?.params?.productMask?.bits ?: 0)
        val found = (request(req, HciMethod.TRIP_SEARCH).res as ConnectionList).conL
            .filter { kept.isEmpty() || it.secL.first().depTime >= kept.last().arrTime }
            .map { Connection(kept.size + it.chg, kept + it.secL) }
        Connection2(connections = found, originalQuery = request?.params)
    }
}
