/*
 * Bundles display, time and real-time variants, defaulting to Delta, BODY3 and BODY3.
 */
package talnolor

data class TimeStyle(
    val displayVariant: DisplayVariant = DisplayVariant.Delta,
    val timeVariant: TimeVariant = TimeVariant.BODY3,
    val realTimeVariant: RealTimeVariant = RealTimeVariant.BODY3
)
