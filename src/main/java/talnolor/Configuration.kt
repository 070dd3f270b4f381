package talnolor

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

/**
 * Project configuration. Affects both app requests to the backend,
 * and behavior of the app.
 */
data class Configuration(
    /**
     * Organization id, part of app credentials.
     */
    val organization: String,

    /**
     * Client id, part of app credentials.
     */
    val client: String,

    /**
     * Base URL to the backend.
     */
    val baseUrl: String,

    /**
     * Minimum token validity to start check in/check out flow.
     */
    val minTokenValidityForCheckIn: Duration = 7.5.hours,

    /**
     * Duration for a check in/check out flow to finish.
     */
    val checkInOutTimeOut: Duration = 60.seconds,

    /**
     * I18n dialect for string based filters.
     */
    val i18nSource: QueryDialect = DefaultDialect(),

    /**
     * Content of an invalid QR code to display in "device not valid" mode.
     */
    val invalidQrCodeImage: String? = null,

    /**
     * Configures area of validity.
     */
    val areaOfValidity: StopFilter,

    /**
     * Notification configuration
     */
    val notifications: NotificationConfiguration = NotificationConfiguration(),

    /**
     * Configuration for nearby stops lookup
     */
    val getNearbyStops: GetNearbyStopsConfiguration = GetNearbyStopsConfiguration(),

    /**
     * Check-out confirmation data generator
     */
    val checkOutDataGenerator: CheckOutDataGenerator = CheckOutDataGenerator.Default,

    /**
     * Data sets for tracking (GPS, Route data, stop data)
     */
    val trackingConfiguration: ProductSet = ProductSet(setOf(ServiceType.LocationGPS, ServiceType.RouteInfo, ServiceType.StopInfo, ServiceType.BatteryInfo)),

    /**
     * Notification rules.
     */
    val rules: (
        Trip,
        Configuration,
        GisProvider
    ) -> List<NotificationSpec> = { _, _, _ -> emptyList() }
) {
    /**
     * Only the host part of the parsed baseUrl goes into the key, so two configurations on the
     * same host with the same organization and client share one key.
     */
    val cacheKey: String get() = "${io.ktor.http.Url(baseUrl).host}_${organization}_$client"

    /**
     * Interface for filtering locations in app context
     */
    interface StopFilter {
        /**
         * True, if [stopInfo] is acceptable for counting departures etc.
         */
        fun accepts(stopInfo: LocationEvent.StopInfo): Boolean

        /**
         * True, if product should be requested from online requests.
         * If implementation of this interface indicates that requests need to be sent.
         */
        fun acceptsForRequest(stopInfo: LocationEvent.StopInfo): Boolean

        /**
         * True, if [stopInfo] is filtered.
         * This function is used in some screens to indicate filtered stops (e.g. show filter icon).
         */
        fun isFiltered(stopInfo: LocationEvent.StopInfo): Boolean

        /**
         * True, if [coordinate] is acceptable for counting departures etc.
         */
        fun acceptsCoordinate(coordinate: Coordinate, extraRadius: Int = 0): Boolean
    }

    /**
     * Filters by supplied list of global ids
     */
    class GlobalIdStopFilter(val ignoredGlobalIDs: ArrayList<String>, val globalIds: List<String>) : StopFilter {
        override fun isFiltered(stopInfo: LocationEvent.StopInfo): Boolean {
            // A stop with neither globalId nor extId is never marked as filtered. Ids are compared
            // case-sensitively.
            return (stopInfo.globalId ?: stopInfo.extId ?: return false).let {
                ignoredGlobalIDs.any { globalId -> it.equals(globalId, ignoreCase = false) }
            }
        }

        override fun accepts(stopInfo: LocationEvent.StopInfo): Boolean {
            return (stopInfo.globalId ?: stopInfo.extId ?: return false).let {
                globalIds.any { globalId -> it.equals(globalId, ignoreCase = false) }
            }
        }

        override fun acceptsForRequest(stopInfo: LocationEvent.StopInfo): Boolean {
            return accepts(stopInfo)
        }

        /**
         * This filter does not restrict by coordinate, so every coordinate is accepted.
         */
        override fun acceptsCoordinate(coordinate: Coordinate, extraRadius: Int): Boolean {
            return true
        }
    }

    /**
     * In [accepts], rejects stops that indicate one of the global id in [blackListGlobalIDs].
     * Otherwise, accepts stops that indicate products from any combination in [nets].
     *
     * Implementation details: this filter extracts the product name and matches it against
     * [Net.name].
     */
    class NetStopFilter(
        val nets: List<Net>,
        val blackListGlobalIDs: List<String>,

        val ignoredGlobalIDs: List<String>,
    ) : StopFilter {
        /**
         * name is compared exactly against the product name.
         */
        data class Net(
            val name: String = "vrn",
            val blackListAreas: Set<Int>,
            val whiteListAreas: Set<Int>,
        )

        override fun accepts(stopInfo: LocationEvent.StopInfo): Boolean {
            // blackListGlobalIDs is used to exclude stops by global id
            val stopId: String? = stopInfo.globalId ?: stopInfo.extId
            /**
             * The blacklist is checked before the nets, so a blacklisted id is rejected even if
             * its products match. Ids are compared case-sensitively.
             */
            if (stopId != null && blackListGlobalIDs.any { stopId.equals(it, ignoreCase = false) }) {
                return false
            }
            /**
             * With no nets, or a stop without products, nothing is accepted.
             */
            if (nets.isEmpty()) return false
            val products = stopInfo.products ?: return false
            if (products.isEmpty()) return false
            /**
             * A product counts only if a net has exactly its name. It is accepted if any of its
             * areas is whitelisted or none is blacklisted. For example, areas {3, 5} with
             * whitelist {5} and blacklist {3} are accepted because the whitelist wins, and a
             * product with no areas is always accepted.
             */
            return products.any { product ->
                nets.find { it.name == product.name }?.let { net ->
                    product.areas.let { groups ->
                        groups.any { it in net.whiteListAreas }
                            || !groups.any { it in net.blackListAreas }
                    }
                } ?: false
            }
        }

        override fun isFiltered(stopInfo: LocationEvent.StopInfo): Boolean {
            return (stopInfo.globalId ?: stopInfo.extId ?: return false).let {
                ignoredGlobalIDs.any { globalId -> it.equals(globalId, ignoreCase = false) }
            }
        }

        override fun acceptsForRequest(stopInfo: LocationEvent.StopInfo): Boolean {
            return accepts(stopInfo)
        }

        /**
         * Coordinates are not restricted; only stop products and ids matter.
         */
        override fun acceptsCoordinate(coordinate: Coordinate, extraRadius: Int): Boolean {
            return true
        }
    }

    /**
     * Is true if at least one coordinate is in (or near) [geometry]
     */
    class GeometryStopFilter(
        val geometry: Geometry,
        val secondaryGeometry: Geometry? = null
    ) : StopFilter {
        val radiusMeters = 500.0
        val ignoredGlobalIDs = listOf<String>()

        override fun accepts(stopInfo: LocationEvent.StopInfo): Boolean {
            // A stop without a coordinate is accepted.
            val position = stopInfo.coordinate?.toPosition() ?: return true
            return geometry.containsPosition(position)
        }

        override fun isFiltered(stopInfo: LocationEvent.StopInfo): Boolean {
            val id = stopInfo.globalId ?: stopInfo.extId ?: ""
            if (id in ignoredGlobalIDs) {
                return true
            }
            // Stops inside secondaryGeometry are marked as filtered, and stops without a
            // coordinate never are.
            val secondary = secondaryGeometry ?: return false
            return secondary.containsPosition(stopInfo.coordinate?.toPosition() ?: return false)
        }

        override fun acceptsForRequest(stopInfo: LocationEvent.StopInfo): Boolean {
            return accepts(stopInfo)
        }

        override fun acceptsCoordinate(coordinate: Coordinate, extraRadius: Int): Boolean {
            val position = coordinate.toPosition()

            if (geometry.containsPosition(position)) {
                return true
            }
            // A position near the geometry is also accepted. With extraRadius 200, anything closer
            // than 500 + 200 = 700 counts.
            if (geometry.distanceToGeometry(position) < radiusMeters + extraRadius) {
                return true
            }
            // The secondary geometry accepts only positions inside it, with no radius tolerance.
            return secondaryGeometry?.containsPosition(position) ?: false
        }
    }

    /**
     * Configuration properties that control notification subsystem.
     */
    data class NotificationConfiguration(
        /**
         * If true, notifications can display actions.
         */
        val showActions: Boolean = true
    )

    /**
     * Configuration properties that control the nearby stops lookup.
     */
    data class GetNearbyStopsConfiguration(
        /**
         * If true, adds the last tracked stop to the stops.
         */
        val addLastTrackedStop: Boolean = false
    )
}
