package talnolor

import de.talnolor.utils.Text

/** How a realtime time stands against the planned one. */
enum class DelayState { OKAY, DELAY, EARLY, UNKNOWN }

/**
 * A stop's time as texts to show: the planned time ([nominal], null when only a realtime time is
 * known), what is read out, the realtime time and the delay when known, and how it stands.
 */
class ShownTime(
    val nominal: Text?,
    val description: Text,
    val realtime: Text? = null,
    val delay: Text? = null,
    val delayState: DelayState = DelayState.UNKNOWN,
)

/**
 * A stop of a journey as a realtime display reads it: planned and realtime times of arrival and
 * departure, and for each whether its delay is a reported one.
 */
class StopEvent(
    val arrivalTime: JourneyTimeEntry? = null,
    val arrivalRealTime: JourneyTimeEntry? = null,
    val departureTime: JourneyTimeEntry? = null,
    val departureRealTime: JourneyTimeEntry? = null,
    val arrivalDelayFlag: Boolean = false,
    val departureDelayFlag: Boolean = false,
)

/** A map SDK's maker of bitmap descriptors, handed in by the SDK. */
interface IBitmapDescriptorFactory {
    fun fromBitmap(image: android.graphics.Bitmap?): ApiClient
}
