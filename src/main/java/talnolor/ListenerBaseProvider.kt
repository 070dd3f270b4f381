package talnolor

/**
 * Base class for providers that start without any listeners.
 */
// The constructor argument is ignored.
abstract class ListenerBaseProvider(o: Any?) : ProviderBase(emptyList()) {
    /**
     * Passes null, which the primary constructor ignores like any other argument.
     */
    constructor() : this(null)
}
