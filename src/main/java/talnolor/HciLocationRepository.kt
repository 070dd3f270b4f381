package talnolor

import kotlinx.serialization.Serializable

/** LOC_MATCH request: locations whose name holds [input]. */
@Serializable
class HciLocMatchRequest(val input: String, val maxLoc: Int = -1)

/** LOC_GEO_POS request: stations within [maxDist] metres of [center]. */
@Serializable
class HciLocGeoPosRequest(val center: HciCoord, val maxDist: Int, val maxLoc: Int = -1)

/** Result of LOC_MATCH and LOC_GEO_POS. */
@Serializable
class HciLocationListResult(val locL: List<HciLocation> = emptyList())

/** A location as HCI sends it; [type] S station, A address, P POI; [attrL] its texts by code. */
@Serializable
class HciLocation(val name: String, val type: String = "S", val crd: HciCoord? = null, val attrL: List<HciLocationAttribute> = emptyList()) {
    fun toLocation() = GeoPoint2(
        name,
        when (type) { "A" -> LocationKind.ADDRESS; "P" -> LocationKind.POI; else -> LocationKind.STATION },
        crd?.let { GeoPoint(it.x, it.y) },
        infoTexts = attrL.associate { it.code to it.txt },
    )
}

/** A text of a location, by its [code]. */
@Serializable
class HciLocationAttribute(val code: String, val txt: String)

/** The location searches over HCI; a failed call is a failed Result. */
class HciLocationRepository(config: HciClientConfig) : HciRequester(config), LocationRepository {

    override suspend fun locationMatchSearch(params: LocationMatchRequest): Result<List<GeoPoint2>> = runCatching {
        (request(HciLocMatchRequest(params.input, params.maxLocations), HciMethod.LOC_MATCH).res as HciLocationListResult).locL.map { it.toLocation() }
    }

    /** Searches around a LocationGeoPosSearchAreaCenter; other areas find nothing. */
    override suspend fun locationGeoPosSearch(params: GeoPosRequestParams): Result<List<GeoPoint2>> = runCatching {
        val area = params.searchArea as? LocationGeoPosSearchAreaCenter ?: return@runCatching emptyList()
        val req = HciLocGeoPosRequest(HciCoord(area.location.x, area.location.y), area.maxRadius, params.maxLocations)
        (request(req, HciMethod.LOC_GEO_POS).res as HciLocationListResult).locL.map { it.toLocation() }
    }
}
