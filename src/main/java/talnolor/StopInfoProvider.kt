/*
 * Turns location events into stop events. Registered as a listener on locationProvider, it looks
 * up stops near each GPS fix, or for the first reported beacon, and compares them with the stop it
 * tracks. It then dispatches StopFound, StopUpdate or StopLost and keeps currentStop equal to the
 * stop last reported. Every StopFound replaces the deadline timer, which StopLost and stop()
 * cancel.
 */
package talnolor

import java.util.ArrayList

class StopInfoProvider(
    private val locationProvider: ListenerBaseProvider,
    private val configuration: StopInfoConfiguration,
    private val gisProvider: GisProvider,
) : ProviderBase(0), ProviderBase.ProviderListener {
    override fun name(): String {
        return tag
    }

    /**
     * Emits one StopInfo per stop and area, taking its distance from
     * distances[stopIndex][areaIndex], so distances must match the stops and their areas in shape.
     * For example, two stops with three areas and one area give four entries, which are then
     * ordered by Comparator2.
     */
    private fun stopsToInfo(stopsResult: StopSearchResult): List<LocationEvent.StopInfo> =
        stopsResult.stops.flatMapIndexed { stopIndex, stop ->
            stop.areas.mapIndexed { areaIndex, area ->
                stopInfo(
                    stop, area, stopsResult.distances[stopIndex][areaIndex]
                )
            }
        }.sortedWith(Comparator2())

    private fun stopInfo(
        stop: Connection,
        area: Area,
        distance: Double,
    ): LocationEvent.StopInfo {
        return LocationEvent.StopInfo(
            area.id, stop.name, area.name, stop.globalId, distance,
            area.weight.toInt(), stop.kind,
            stop.entries.map { LocationEvent.StopInfo.Entry(it.name, it.values) },
            stop.position.toCoordinate(), stop.marked
        )
    }

    /**
     * Callers pass only non-empty lists, since stops[0] would throw otherwise; the first entry
     * becomes the tracked stop.
     */
    fun notifyStopFound(stops: List<LocationEvent.StopInfo>) {
        dispatch(LocationEvent(LocationEvent.EventType.StopFound, stopsInfo = stops))
        currentStop = stops[0]

        // The old deadline is cancelled before a new one is created, so only one timer stays live.
        deadlineTimer?.let { it.handle.task.cancel() }
        deadlineTimer = null

        deadlineTimer = Timer2(
            "Tracking.StopLost.LocationUpdate.DeadLine", 3.0, DeadlineAction(this)
        )
    }

    /**
     * Unlike notifyStopFound, this leaves the deadline timer running unchanged, so updates do not
     * extend it.
     */
    fun notifyStopUpdate(stops: List<LocationEvent.StopInfo>) {
        dispatch(LocationEvent(LocationEvent.EventType.StopUpdate, stopsInfo = stops))
        currentStop = stops[0]
    }

    /**
     * Clearing currentStop sends the next match down the StopFound path.
     */
    fun notifyStopLost(current: LocationEvent.StopInfo) {
        dispatch(LocationEvent(LocationEvent.EventType.StopLost, stopsInfo = listOf(current)))
        currentStop = null
        deadlineTimer?.let { it.handle.task.cancel() }
        deadlineTimer = null
    }

    /**
     * super.start() runs on every call, but the started flag lets registration happen only once.
     */
    override fun start() {
        super.start()

        if (started) return

        locationProvider.register(this)
        started = true
    }

    override fun stop() {
        super.stop()

        if (deadlineTimer != null) {
            deadlineTimer?.let { it.handle.task.cancel() }
        }
        deadlineTimer = null

        // This unregisters by replacing the listener list. Clearing the tracked stop and the
        // started flag lets a later start() register again from a clean state.
        locationProvider.listeners = locationProvider.listeners - this
        currentStop = null
        lastEvent = null
        started = false
    }

    /**
     * Only LocationUpdate and LocationUnknown are handled; every other event type is ignored.
     */
    override fun onEvent(provider: ProviderBase, event: LocationEvent) {
        when (event.type) {
            LocationEvent.EventType.LocationUpdate -> {
                // Every location update is kept, whatever its source; sources other than gps and
                // beacon stop here.
                lastEvent = event

                when (event.locationData?.source) {
                    "gps" -> {
                        val current = currentStop
                        // A fix without a coordinate returns without changing any state.
                        val location = event.locationData?.coordinate?.toGeoPoint() ?: return
                        var stops = gisProvider.provider().searchStops(location, 30.0)

                        // With configuration disabled, areas whose id is in globalIds are dropped
                        // together with their distances, so the indices stay aligned, and stops
                        // left with no area are removed. For example, a stop with areas A (listed)
                        // and B keeps only B and B's distance.
                        if (!configuration.enabled) {
                            val ids = globalIds.value
                            val filteredStops = ArrayList<Connection>()
                            val filteredDistances = ArrayList<List<Double>>()

                            stops.stops.forEachIndexed { stopIndex, stop ->
                                val filteredAreas = ArrayList<Area>()
                                val areaDistances = ArrayList<Double>()

                                stop.areas.forEachIndexed { areaIndex, area ->
                                    if (!ids.contains(area.id)) {
                                        filteredAreas.add(area)
                                        areaDistances.add(stops.distances[stopIndex][areaIndex])
                                    }
                                }

                                if (filteredAreas.isNotEmpty()) {
                                    filteredStops.add(
                                        Connection.copyWith(
                                            stop,
                                            filteredAreas
                                        )
                                    )
                                    filteredDistances.add(areaDistances)
                                }
                            }

                            stops = StopSearchResult(filteredStops, filteredDistances)
                        }

                        val extractedStops = stopsToInfo(stops)
                        val radius = event.locationData?.radius

                        // Only a fix whose radius is under 600 after truncation can find or update
                        // stops, so 599.9 qualifies and 600.0 does not. A fix with no radius or a
                        // larger one can only report a loss.
                        if (radius != null && radius.toInt() < 600) {
                            if (current == null) {
                                if (extractedStops.any()) {
                                    notifyStopFound(extractedStops)
                                }
                            } else {
                                // The current stop is matched by its extId if known, otherwise by its global id
                                val extId = current.extId
                                val stillNearby = extractedStops.any {
                                    if (extId != null) it.extId == extId else it.globalId == current.globalId
                                }

                                // A current stop that is still matched dispatches nothing. Because
                                // a stop without an extId is matched by globalId, the StopUpdate
                                // branch is reached only when current has an extId that no result
                                // carries while some result shares its globalId.
                                if (!stillNearby) {
                                    if (containsStop(
                                            extractedStops,
                                            current
                                        )
                                    ) {
                                        notifyStopUpdate(extractedStops)
                                    } else {
                                        notifyStopLost(current)
                                        if (extractedStops.any()) {
                                            notifyStopFound(extractedStops)
                                        }
                                    }
                                }
                            }
                        } else if (current != null && !containsStop(
                                extractedStops,
                                current
                            )
                        ) {
                            // Here the loss is judged by globalId alone, and no new stop is
                            // reported.
                            notifyStopLost(current)
                        }
                    }

                    "beacon" -> {
                        val current = currentStop
                        // Only the first beacon is used; an event with none leaves state
                        // unchanged.
                        val beacon =
                            event.beacons?.firstOrNull() ?: return
                        val stops =
                            gisProvider.provider().searchStopsByBeacon(beacon.major, beacon.minor)
                        // Only the first stop and its first area count, so a returned stop needs
                        // at least one area and a matching distances[0][0].
                        val foundStop =
                            if (stops.stops.isNotEmpty()) {
                                val stop = stops.stops[0]
                                stopInfo(stop, stop.areas[0], stops.distances[0][0])
                            } else null

                        // Cases are tested in order. A matching extId returns before the globalId
                        // test, so it neither dispatches StopUpdate nor restarts the timer.
                        when {
                            foundStop == null -> {
                                if (current != null) {
                                    notifyStopLost(current)
                                }
                            }

                            current == null -> {
                                notifyStopFound(listOf(foundStop))
                            }

                            foundStop.extId != null && foundStop.extId == current.extId ->
                                return

                            foundStop.globalId != null && foundStop.globalId == current.globalId -> {
                                notifyStopUpdate(listOf(foundStop))
                            }

                            else -> {
                                notifyStopLost(current)
                                notifyStopFound(listOf(foundStop))
                            }
                        }
                    }
                }
            }

            LocationEvent.EventType.LocationUnknown -> {
                val current = currentStop ?: return
                notifyStopLost(current)
            }
            else -> return
        }
    }

    private val tag = "Provider.StopInfo"

    /**
     * Created lazily through LazyFactory and read via value only in the GPS filter.
     */
    private val globalIds = StopsLazyInit(
        this
    ).let(LazyFactory::create)

    private var lastEvent: LocationEvent? = null

    /**
     * Non-null only from a StopFound until the next StopLost or stop().
     */
    private var deadlineTimer: Timer2? = null
    private var currentStop: LocationEvent.StopInfo? = null

    companion object {
        /**
         * Matches by globalId alone, ignoring extId; two stops whose globalId is null count as
         * equal.
         */
        fun containsStop(
            stops: List<LocationEvent.StopInfo>,
            currentStop: LocationEvent.StopInfo,
        ): Boolean {
            return stops.any {
                it.globalId == currentStop.globalId
            }
        }
    }
}
