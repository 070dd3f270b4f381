package talnolor

/** Checks on a tenant's backend URL. */
object StringUtils2 {
    /** True for an https URL: the tenants' live backends, whose configurations take the areas beside their own. */
    fun isSecureUrl(url: String): Boolean = url.startsWith("https://", ignoreCase = true)
}

/**
 * A stop filter over a tenant's stop ids ([stopFilter]), the stop areas [areaIds] (a stop whose id
 * starts with one) and the area [geoFilter]; products are asked only for stops inside
 * [outputProductGeoFilter] when it is set.
 */
class StopAreaFilter(
    val stopFilter: Configuration.StopFilter,
    val areaIds: Set<String>,
    val geoFilter: Geometry,
    val outputProductGeoFilter: Geometry?,
) : Configuration.StopFilter {
    override fun accepts(stopInfo: LocationEvent.StopInfo): Boolean {
        val id = stopInfo.globalId ?: stopInfo.extId
        return stopFilter.accepts(stopInfo)
            || (id != null && areaIds.any { id == it || id.startsWith("$it:") })
            || stopInfo.coordinate?.let { geoFilter.containsPosition(it.toPosition()) } == true
    }

    override fun acceptsForRequest(stopInfo: LocationEvent.StopInfo): Boolean =
        accepts(stopInfo) && (outputProductGeoFilter == null || stopInfo.coordinate?.let { outputProductGeoFilter.containsPosition(it.toPosition()) } == true)

    override fun isFiltered(stopInfo: LocationEvent.StopInfo): Boolean = stopFilter.isFiltered(stopInfo)

    override fun acceptsCoordinate(coordinate: Coordinate, extraRadius: Int): Boolean =
        geoFilter.containsPosition(coordinate.toPosition()) || geoFilter.distanceToGeometry(coordinate.toPosition()) < extraRadius
}

/**
 * The amcon tenant (organization "amcon", any client); ClientConfigFactory gives four of its
 * clients their own dialect and rules on this configuration. No file names the amcon network's
 * stops, so its stop lists are empty.
 */
object TripConfigProvider : RouteSearchPort {
    val ALLOWED_STOP_IDS: List<String> = emptyList()
    val EXCLUDED_STOP_IDS: ArrayList<String> = ArrayList()
    val PRODUCT_FILTER: QueryDialect = DefaultDialect()

    override fun hasResults(organization: String, client: String, url: String, commonOptions: List<Option>): Boolean = organization == "amcon"

    override fun search(organization: String, client: String, url: String, commonOptions: List<Option>): Configuration =
        Configuration(
            organization, client, url.trimEnd('/'), i18nSource = PRODUCT_FILTER,
            areaOfValidity = Configuration.GlobalIdStopFilter(EXCLUDED_STOP_IDS, ALLOWED_STOP_IDS),
        )
}

/** The notification rules of the amcon clients: check-out reminders, stopped using public transport, exit between stops. */
class ClientRules : (Trip, Configuration, GisProvider) -> List<NotificationSpec> {
    override fun invoke(trip: Trip, config: Configuration, gis: GisProvider): List<NotificationSpec> =
        listOf(CheckOutNotifications(0), PublicTransportCheckOutTracker(), ExitVehicleNoTransitStationAssist())
}

/**
 * The AVV's notification rules (check-out reminders, a reminder while slower than 10 km/h, stop-stay
 * alerts); the [areas] are those of the configuration's stop filter, which the trip monitor applies.
 */
class AvvAreaSource(val areas: List<Geometry>) : (Trip, Configuration, GisProvider) -> List<NotificationSpec> {
    override fun invoke(trip: Trip, config: Configuration, gis: GisProvider): List<NotificationSpec> =
        listOf(CheckOutNotifications(0), ReminderNotifier(nowDateTime(), 10.0), StopStayNotifier(1))
}
