package talnolor

/**
 * One leg of a journey. Durations are in seconds.
 */
class JourneyLeg(
    private val duration: Int? = null,
    private val changeDuration: Int? = null,
) {
    /** The travel time of this leg, or null when it is not known. */
    fun duration(): Int? = duration

    /** The time to change to the next leg, or null when there is no change. */
    fun changeDuration(): Int? = changeDuration
}
