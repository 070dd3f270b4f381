/*
 * When enabled, rebuilds the connection and station table request parameters at run time, keeping
 * or dropping options according to config properties, and posts the new parameters to each holder.
 * Connection parameters are posted first, then the current position may be requested, then the
 * station table parameters are posted.
 */
package talnolor

import de.talnolor.app.MainConfig

class RequestOptionsPersister(
    activity: Activity2,
    private val enabled: Boolean,
) : BaseWorker(activity) {
    override suspend fun run() {
        if (!enabled) {
            return
        }
        val connectionHolder = ConnectionRequestHolder.params
        // current must be a TalnolorRequestParams, or the cast throws ClassCastException.
        val connectionParams = connectionHolder.current as TalnolorRequestParams
        val connectionPersist = MainConfig.instance.properties.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF")
        // ALL and WITHOUT_VIAS copy the current params; otherwise the active profile's params are
        // used when profiles are enabled, and Builder(null) is the fallback when neither applies.
        val builder = (if (connectionPersist == "ALL" || connectionPersist == "WITHOUT_VIAS") {
            TalnolorRequestParams.Builder(connectionParams)
        } else if (MainConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)) {
            TalnolorRequestParams.Builder(Profiles.repository().getActiveProfile()?.requestParams as TalnolorRequestParams?)
        } else {
            null
        }) ?: TalnolorRequestParams.Builder(null)
        // Cleared in every mode, so no earlier request, scroll or result context carries over.
        builder.requestContext = null
        builder.scrollContext = null
        builder.resultReference = null
        if (MainConfig.instance.getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
            builder.startLocation = null
            builder.targetLocation = null
        } else {
            builder.startLocation = connectionParams.startLocation
            builder.targetLocation = connectionParams.targetLocation
        }
        builder.date = connectionParams.date
        // Vias and anti-vias are emptied for every mode except ALL, so WITHOUT_VIAS keeps other
        // options but no vias.
        if (MainConfig.instance.properties.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF") != "ALL") {
            builder.viaLocations = ArrayList()
            builder.viaDurations = ArrayList()
            builder.antiViaLocations = ArrayList()
        }
        // Arrival is always false; the date copied above is then nulled when
        // REQUEST_NOW_SETS_NOW_MODE is true, which is its default.
        builder.arrival = false
        if (MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            builder.date = null
        }
        connectionHolder.post(builder.build())

        // The position is requested only in APP_START mode and only when actionBarHost is
        // non-null.
        if (MainConfig.instance.requestInitCurrentPosMode == MainConfig.RequestInitCurrentPosMode.APP_START) {
            actionBarHost?.let { ConnectionRequestHolder.requestCurrentPosition(it) }
        }

        val stationTableHolder = StationTableRequestHolder.params
        // current must be a RequestParams, or the cast throws.
        val stationTableParams = stationTableHolder.current as RequestParams
        val stationTablePersist = MainConfig.instance.properties.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF")
        val persisted = if (stationTablePersist == "ALL" || stationTablePersist == "WITHOUT_DIRECTION") {
            stationTableParams
        } else {
            null
        }
        // Non-persisting modes start from default RequestParams, yet start location and date still
        // come from the current params unless reset.
        val stationTableBuilder = RequestParams.Builder(persisted ?: RequestParams())
        if (MainConfig.instance.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
            stationTableBuilder.startLocation = null
        } else {
            stationTableBuilder.startLocation = stationTableParams.startLocation
        }
        stationTableBuilder.date = stationTableParams.date
        // The station filter survives only in ALL; WITHOUT_DIRECTION keeps the other options.
        if (MainConfig.instance.properties.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF") != "ALL") {
            stationTableBuilder.stationFilter = emptyList()
        }
        stationTableBuilder.arrival = false
        if (MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            stationTableBuilder.date = null
        }
        stationTableHolder.post(stationTableBuilder.build())
    }
}
