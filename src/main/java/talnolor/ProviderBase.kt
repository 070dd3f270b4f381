package talnolor

/**
 * A source of location events (GPS, beacons, stops, links, vehicles). The tracking hub listens to
 * each provider, starts and stops it, and passes on what it publishes.
 */
abstract class ProviderBase(initialListeners: List<ProviderListener>) {
    constructor(flags: Int) : this(emptyList())

    private val listeners = ArrayList(initialListeners)

    var isRunning: Boolean = false

    fun addListener(listener: ProviderListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: ProviderListener) {
        listeners.remove(listener)
    }

    open fun start() {}

    open fun stop() {}

    /** Hands [event] to every listener, over a copy so a listener may unregister meanwhile. */
    fun publish(event: LocationEvent) {
        listeners.toList().forEach { it.onProviderEvent(this, event) }
    }

    interface ProviderListener {
        fun onProviderEvent(provider: ProviderBase, event: LocationEvent)
    }
}
