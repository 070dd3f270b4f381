package talnolor

import android.location.Location
import android.os.Build
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Location.time is in milliseconds, so 1500 ms becomes 1.5 s. A speed of 0 or below is reported as
 * null, not as standing still.
 */
object LocationConverter {
    /**
     * Helper method to transform an Android [Location] object to the library format.
     *
     * @return [LocationData] instance that can be used with the library to do location operations.
     */
    @JvmStatic
    fun Location.toLocationData() = LocationData(
        coordinate = Coordinate(latitude, longitude).normalized(),
        speedKmH = if (speed > 0) speed.toDouble() * 3.6 else null,
        accuracyMeters = accuracy.toDouble(),
        timestamp = ZoneOffset2.fromInstant(time / 1000.0),
        isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // isMock exists from API 31 (S). Older releases use the deprecated isFromMockProvider.
            isMock
        } else {
            @Suppress("DEPRECATION")
            isFromMockProvider
        }
    )

    /**
     * Adapts a Kotlin function to an [OnSuccessListener].
     */
    class SuccessCallback(private val function: (Location?) -> Unit) : OnSuccessListener<Location?> {
        // Forwards the params unchanged, including null.
        override fun onSuccess(location: Location?) {
            function(location)
        }
    }
}
