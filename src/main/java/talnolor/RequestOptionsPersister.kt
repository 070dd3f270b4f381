package talnolor

import de.talnolor.app.MainConfig

class RequestOptionsPersister(
    activity: Activity2,
    private val enabled: Boolean,
) : BaseWorker(activity) {
    override suspend fun persistRequestOptions() {
        if (!enabled) {
            return
        }
        val connectionHolder = ConnectionRequestHolder.params
        // current must be a TalnolorRequestParams, or the cast throws ClassCastException.
        val cc = connectionHolder.current as TalnolorRequestParams
        val connectionPersist = MainConfig.config.properties.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF")
        // ALL and WITHOUT_VIAS keep the current options. Otherwise the selected profile's params
        // are used if profiles are enabled, else defaults. Unknown values act like OFF.
        val builder = (if (connectionPersist == "ALL" || connectionPersist == "WITHOUT_VIAS") {
            TalnolorRequestParams.Builder(cc)
        } else if (MainConfig.config.getBoolean("CONN_OPTIONS_PROFILES", false)) {
            TalnolorRequestParams.Builder(ConnectionProfiles.getInstance().selectedProfile?.requestParams)
        } else {
            null
        }) ?: TalnolorRequestParams.Builder(null)
        // Request, scroll and result context are always cleared, whatever the persist mode.
        builder.requestContext = null
        builder.scrollContext = null
        builder.resultReference = null
        if (MainConfig.config.getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
            builder.setStart(null)
            builder.target = null
        } else {
            builder.setStart(cc.start)
            builder.target = cc.target
        }
        // This time is replaced by null below when REQUEST_NOW_SETS_NOW_MODE is true, the default.
        builder.setRequestTime(cc.requestTime)
        // Vias, via durations and anti-vias are kept only in ALL mode.
        if (MainConfig.config.properties.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF") != "ALL") {
            builder.vias = ArrayList()
            builder.viaDurations = ArrayList()
            builder.setAntiViaLocations(emptyList())
        }
        // Direction is always reset to departure.
        builder.setDeparture(true)
        if (MainConfig.config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            builder.setRequestTime(null)
        }
        connectionHolder.post(builder.build())

        if (MainConfig.config.requestInitCurrentPosMode == MainConfig.RequestInitCurrentPosMode.APP_START) {
            actionBarHost?.let { ConnectionRequestHolder.requestCurrentPosition(it) }
        }

        val stationTableHolder = StationTableRequestHolder.params
        // current must be a RequestParams, or the cast throws.
        val stc = stationTableHolder.current as RequestParams
        val stationTablePersist = MainConfig.config.properties.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF")
        // Both modes keep the previous parameters; only ALL also keeps the station filter.
        val persisted = if (stationTablePersist == "ALL" || stationTablePersist == "WITHOUT_DIRECTION") {
            stc
        } else {
            null
        }
        val stationTableBuilder = RequestParams.Builder(persisted ?: RequestParams())
        if (MainConfig.config.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
            stationTableBuilder.setLocation(null)
        } else {
            stationTableBuilder.setLocation(stc.location)
        }
        stationTableBuilder.setRequestTime(stc.requestTime)
        if (MainConfig.config.properties.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF") != "ALL") {
            stationTableBuilder.setStationFilter(emptyList())
        }
        stationTableBuilder.setDeparture(true)
        if (MainConfig.config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            stationTableBuilder.setRequestTime(null)
        }
        stationTableHolder.post(stationTableBuilder.build())
    }
}
