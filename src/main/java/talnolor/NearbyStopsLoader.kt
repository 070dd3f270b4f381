/*
 * Finds stops near the device in two ways: from a GPS fix searched within a radius of 500.0, or
 * from a short BLE beacon scan whose hits are resolved to positions and then to stops. Both
 * loaders wrap their work in runCatching, so expected failures come back as a failed Result
 * carrying a ControllerException. Coroutine cancellation is rethrown so it still reaches the
 * caller. checkLocationPermissions throws directly instead, and neither loader calls it.
 */
package talnolor

import android.content.Context
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.belteria.common.util.BeaconScanConfig
import net.belteria.common.util.LocationPermissions

/**
 * Loads stops near the current position, either from GPS or from BLE beacons.
 */
object NearbyStopsLoader {
    private val logger = MessageFactory.createSpan("GetNearbyStops", "name", "GetNearbyStops")

    /**
     * Throws a ControllerException for the first failed check, in this order: GPS disabled, no
     * when-in-use permission, then only reduced accuracy granted. It returns normally only when
     * all three pass. Both permission queries run on the main dispatcher.
     */
    suspend fun checkLocationPermissions(context: Context) {
        // check location services
        if (!LocationPermissions.isGpsEnabled(ContextHolder(context))) {
            logger.e { "Location services are disabled" }
            throw ControllerException(Error(ErrorCode.LocationServicesDisabled))
        }
        val hasLocationPermission = withContext(Dispatchers.Main) {
            LocationPermissions.hasLocationPermission(ContextHolder(context), PermissionLevel.WHEN_IN_USE)
        }
        if (!hasLocationPermission) {
            logger.e { "Missing location permission" }
            throw ControllerException(Error(ErrorCode.MissingLocationPermission))
        }
        val hasReducedAccuracyLocation = withContext(Dispatchers.Main) {
            LocationPermissions.hasReducedAccuracyLocation(context)
        }
        if (hasReducedAccuracyLocation) {
            logger.e { "Only reduced accuracy locations available" }
            throw ControllerException(Error(ErrorCode.ReducedAccuracyLocations))
        }
    }

    suspend fun getNearbyGpsStops(
        backend: Backend,
        config: Configuration,
        context: Context,
    ): Result<List<Stop>> {
        // runCatching also catches CancellationException, so the onFailure below rethrows it and
        // cancellation is not turned into a failed Result.
        return runCatching {
            // 1. get current location
            val location = withTimeoutOrNull(10.seconds) {
                GeoPositionUtils.fetchCurrentLocation(context)
            }
            logger.info { "Fetched GPS location, was available: ${location != null}" }
            // A fix that has not arrived within 10 seconds is null here and gives the same error
            // as no fix at all.
            if (location == null) {
                logger.e { "Couldn't get current position" }
                throw ControllerException(Error(ErrorCode.CouldNotGetCurrentPosition))
            }
            // check if location is mocked
            if (location.isMockedLocation && !MockLocationPolicy.isAllowed(config.baseUrl)) {
                logger.e { "Dropping mocked location" }
                throw ControllerException(Error(ErrorCode.DetectedMockLocation))
            }
            // check accuracy
            if (location.accuracy > 500) {
                logger.e { "location accuracy too low, dropping: $location" }
                throw ControllerException(Error(ErrorCode.CouldNotGetCurrentPosition))
            }
            // 2. load stops near current position
            val stopfinder = backend.stopRepository().stopFinder()
            val geoLocation = location.coordinates
            // The distances array runs parallel to stops, so index i of one belongs to index i of
            // the other; only the first entry of each stop's distance row is used.
            val stopsWithDistances = stopfinder.collectWithinRadius(geoLocation.toGeoCoordinates(), 500.0)
            val stops = stopsWithDistances.stops.mapIndexed { index, positionedStop ->
                val coord = positionedStop.location.toCoordinate()
                Stop(
                    globalId = positionedStop.id,
                    name = positionedStop.name,
                    distance = stopsWithDistances.distances[index][0],
                    lon = coord.y,
                    lat = coord.x,
                )
            }
            stops
        }.onFailure { if (it is CancellationException) throw it }
    }

    suspend fun getNearbyBleStops(
        backend: Backend,
        config: Configuration,
        context: Context,
    ): Result<List<Stop>> {
        return runCatching {
            // When the configured service types lack LocationBLE, the result is a successful empty
            // list, not a failure.
            if (!config.trackingConfiguration.serviceTypes.contains(ServiceType.LocationBLE))
                return@runCatching emptyList()

            // load the current location(s) if BLE is enabled
            val stopRepository = backend.stopRepository()
            val bleStopIndex = stopRepository.bleStopIndex()
            val stopfinder = stopRepository.stopFinder()
            // The scan config is built from the BLE index's sorted items, read through their lazy
            // value.
            val beaconScanConfig = BeaconScanConfig(ContextHolder(context), bleStopIndex.sortedItemsLazy.value)
            val scanDuration = 2.5.seconds
            // a failed scan is logged and treated as "no beacons found"
            val pgLocations = runCatching {
                // Each scan emission is mapped to locations, and collection stops at the first
                // non-null mapping, so later beacons are ignored. A flow that completes without
                // one gives null, which the elvis below turns into an empty list.
                beaconScanConfig
                    .runBeaconScanFlow(scanDuration)
                    .map { bleStopIndex.findPgLocation(it) }
                    .onEach { logger.info { "Found locations: $it" } }
                    .filterNotNull()
                    .firstOrNull()
            }.getOrElse {
                // Cancellation is rethrown here too, since this inner runCatching would otherwise
                // log it as a failed scan.
                if (it is CancellationException) throw it
                logger.exception(it) { "Beacon scan failed" }
                emptyList()
            } ?: emptyList()
            val stopsCache = pgLocations.mapNotNull { pgLocation ->
                var stops = stopfinder.findStop(pgLocation.name, pgLocation.position).stops
                if (stops.isEmpty())
                    stops = stopfinder.findNearbyFrom(pgLocation.name, pgLocation.position).stops
                val stopLocation = stops.firstOrNull()?.let { StopMappers.toLocation(it) }
                // A stop outside the configured area of validity is dropped, the same as a
                // location with no stop.
                if (stopLocation != null && config.areaOfValidity.accepts(stopLocation)) {
                    StopMappers.toStop(stopLocation)
                } else {
                    logger.log("GetNearbyStops") { "No valid stop found for location: $pgLocation" }
                    null
                }
            }
            // Two beacon locations that resolve to the same stop yield it once, with the first
            // occurrence kept.
            val uniqueStops = stopsCache.distinctBy { it.globalId }
            uniqueStops
        }.onFailure { if (it is CancellationException) throw it }
    }
}
