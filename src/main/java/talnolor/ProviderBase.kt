package talnolor

/**
 * A source of location events (GPS, beacons, stops, links, vehicles). The tracking hub listens to
 * each provider, starts and stops it, and passes on what it publishes.
 */
abstract class ProviderBase(initialListeners: List<ProviderListener>) {
    constructor(flags: Int) : this(emptyList())

    private val listeners = ArrayList(initialListeners)

    var isRunning: Boolean = false

    /** Set by a provider once its own start work is done, so a second start does not repeat it. */
    var started: Boolean = false

    /** The provider's name in the tracking log. */
    open val name: String get() = javaClass.simpleName

    fun addListener(listener: ProviderListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: ProviderListener) {
        listeners.remove(listener)
    }

    open fun start() {
        onStart()
    }

    open fun stop() {
        onStop()
    }

    /** The provider's own start and stop work, run by [start] and [stop]. */
    open fun onStart() {}

    open fun onStop() {}

    /** Hands [event] to every listener, over a copy so a listener may unregister meanwhile. */
    fun publish(event: LocationEvent) {
        listeners.toList().forEach { it.onProviderEvent(this, event) }
    }

    interface ProviderListener {
        fun onProviderEvent(provider: ProviderBase, event: LocationEvent)
    }
}
