/*
 * Forwards location events from a list of providers to registered listeners, and only while
 * tracking is running. Construction registers the hub with every provider. start marks tracking as
 * running, dispatches the given event and then starts the providers. Provider events pass through
 * onProviderEvent. stop halts the providers and sends a Stop event before clearing the flag.
 * dispatch stamps each event with the current time.
 */
package talnolor

class LocationTrackingHub(
    override val gisProvider: GisProvider,
    private val providers: ArrayList<ProviderBase>,
) : ProviderBase.ProviderListener, TrackingController {
    private var running: Boolean = false
    private val listeners = ArrayList<TrackingController.Listener>()
    private val logger = MessageFactory.createSpan("Tracking", "name", "Tracking")

    override fun isRunning(): Boolean = running

    init {
        providers.forEach { p ->
            p.addListener(this)
        }
    }

    override fun removeListener(listener: TrackingController.Listener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: TrackingController.Listener) {
        // A listener added twice is kept once, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun start(event: LocationEvent) {
        // The flag is set before the providers start, so events they send during start are already
        // forwarded.
        running = true
        dispatch(event)
        providers.forEach { p ->
            p.start()
        }
    }

    override fun onProviderEvent(
        provider: ProviderBase,
        event: LocationEvent,
    ) {
        // Provider events are dropped when tracking is not running, and LocationUnknown events are
        // always dropped.
        if (!running || event.type == LocationEvent.EventType.LocationUnknown) {
            return
        }
        dispatch(event)
    }

    override fun stop() {
        val event = LocationEvent()
        logger.log { "Tracking stopped" }
        providers.forEach { p ->
            p.stop()
        }
        // The Stop event is built from a default LocationEvent, and it goes out before the flag is
        // cleared.
        dispatch(event.copy(type = LocationEvent.EventType.Stop))
        running = false
    }

    fun dispatch(event: LocationEvent) {
        // dispatch does not check the running flag, so a direct call notifies listeners even when
        // tracking is stopped.
        val timedEvent = event.copy(time = nowDateTime())
        // Iterate over a copy so listeners may unregister while being notified.
        listeners.toList().forEach { listener ->
            listener.onEvent(timedEvent)
        }
    }
}
