package talnolor

/**
 * A connection request taken apart so that its locations can be changed with copy: the vias with
 * their stay durations, and the connection to search around.
 */
data class ConnectionRequestState(
    val params: TalnolorRequestParams,
    val startLocation: GeoPoint2?,
    val targetLocation: GeoPoint2?,
    val viaStops: List<Pair<GeoPoint2, Int>>,
    val preferredStartStations: List<GeoPoint2>,
    val preferredTargetStations: List<GeoPoint2>,
    val hasReferenceConnection: Boolean,
    val referenceConnectionData: String?,
)

/** Turns connection request params into a [ConnectionRequestState] and back. */
object RequestConverter {
    fun toRequest(params: TalnolorRequestParams) = ConnectionRequestState(
        params,
        params.startLocation,
        params.targetLocation,
        params.viaLocations.zip(params.viaDurations).mapNotNull { (via, duration) -> via?.let { it to duration } },
        params.preferredStartStations,
        params.preferredTargetStations,
        params.resultReference != null,
        params.resultReference,
    )

    /** The rest comes from the state's params; without a reference connection none is kept. */
    fun toRequestParams(state: ConnectionRequestState): TalnolorRequestParams {
        val builder = TalnolorRequestParams.Builder(state.params)
        builder.startLocation = state.startLocation
        builder.targetLocation = state.targetLocation
        builder.setViaLocations(state.viaStops.map { it.first })
        builder.viaDurations = ArrayList(state.viaStops.map { it.second })
        builder.preferredStartStations = state.preferredStartStations
        builder.preferredTargetStations = state.preferredTargetStations
        builder.resultReference = if (state.hasReferenceConnection) state.referenceConnectionData else null
        return builder.build()
    }
}
