/*
 * Merges a GPS provider and a beacon provider into one location stream for this provider's own
 * listeners. The constructor registers this object on both, so every event from either goes
 * through onEvent, which decides what to forward. Beacon events pass through, except that an
 * unknown-location beacon event is replaced by the last GPS fix when that fix is no more than 5
 * old by DateParser's elapsedSince. GPS events pass through only while the beacon state has no
 * current beacon. startUpdates and stopUpdates drive both sources together.
 */
package talnolor

class FusedLocationSource(
    @JvmField val gpsProvider: SystemLocationProvider,
    @JvmField val beaconProvider: BeaconProvider,
) : ListenerBaseProvider(null), ProviderBase.ProviderListener {

    override val providerName = "Provider.FusedLocation"

    init {
        gpsProvider.addListener(this)
        beaconProvider.addListener(this)
    }

    override fun startUpdates() {
        super.startUpdates()
        // Stops the two sources from being started twice. The super call still runs first on every
        // call.
        if (started) {
            return
        }
        gpsProvider.startUpdates()
        beaconProvider.startUpdates()
        started = true
    }

    /**
     * Stops both sources unconditionally and clears started, so a later startUpdates starts them
     * again.
     */
    override fun stopUpdates() {
        super.stopUpdates()
        gpsProvider.stopUpdates()
        beaconProvider.stopUpdates()
        started = false
    }

    override fun onEvent(provider: ProviderBase, event: LocationEvent) {

        // An unknown position from the beacon provider falls back to the last GPS position.
        if (event.type == LocationEvent.EventType.LocationUnknown && provider == beaconProvider) {
            log().debug(BeaconUnknownLog(1, event))

            // Consider last reported GPS position, if available.
            val recentPosition = gpsProvider.lastLocation?.let { last ->
                // Consider this position only if it's recent enough.
                if (DateParser.instance().elapsedSince(last.timestamp) > 5.0) {
                    gpsProvider.log().debug(StaleGpsLog())
                    // Clearing the stale fix means later unknown-beacon events skip it without
                    // checking its age again.
                    gpsProvider.lastLocation = null
                    null
                } else {
                    last
                }
            }

            if (recentPosition != null) {
                val update = LocationEvent(
                    LocationEvent.EventType.LocationUpdate,
                    null,
                    LocationEvent.LocationData(
                        recentPosition.point,
                        recentPosition.accuracy.toInt(),
                        recentPosition.altitude,
                        recentPosition.bearing,
                        recentPosition.speed,
                        "gps",
                        recentPosition.isMock
                    ),
                    null
                )
                log().debug(GpsFallbackLog(1, update))
                notifyListeners(update)
                return
            }

            log().debug(UnknownForwardLog(1, event))
            notifyListeners(event)
            return
        }

        // Otherwise, updates from the beacon provider are passed on.
        if (provider == beaconProvider) {
            log().debug(BeaconUpdateLog(1, event))
            notifyListeners(event)
            return
        }

        // GPS updates are passed on while the beacon provider has no current beacon.
        if (provider == gpsProvider && beaconProvider.state.current == null) {
            log().debug(GpsUpdateLog(1, event))
            notifyListeners(event)
        }
    }
}
