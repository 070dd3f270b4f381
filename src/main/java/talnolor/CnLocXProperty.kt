package talnolor

/**
 * Bound read and write access to [LocationContainer._cnLocX] of the given [LocationContainer].
 */
class CnLocXProperty(private val receiver: LocationContainer) {
    /**
     * Nothing is cached. Reads and writes go straight to the receiver.
     */
    var cnLocX: Int?
        get() = receiver._cnLocX
        set(value) {
            receiver._cnLocX = value
        }
}
