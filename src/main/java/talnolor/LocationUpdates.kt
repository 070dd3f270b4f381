package talnolor

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/* The fused location updates of LocationUpdater: the stream its fixes go to and the callback that feeds it. */

/** Told of the updater's location updates. */
interface LocationUpdateHandler

/** The fixes of a LocationUpdater, the latest kept for a new collector. */
class LocationStream : Flow<Location> {
    private val fixes = MutableSharedFlow<Location>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun emit(location: Location) {
        fixes.tryEmit(location)
    }

    override suspend fun collect(collector: FlowCollector<Location>) = fixes.collect(collector)
}

/** Hands the fused provider's fixes of [updater] to its stream. */
class LocationUpdateCallback(private val updater: LocationUpdater) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        result.locations.forEach(updater.flow::emit)
    }
}

/** A position fix in the check-in's form (LocationConverter.toLocationData). */
data class LocationData(
    val coordinate: Coordinate,
    val speedKmH: Double?,
    val accuracyMeters: Double,
    val timestamp: java.time.Instant,
    val isMock: Boolean,
)

/** The coordinate (x latitude, y longitude) with the latitude held within ±90° and the longitude within ±180°. */
fun Coordinate.normalized(): Coordinate {
    val longitude = ((y + 180.0) % 360.0 + 360.0) % 360.0 - 180.0
    return Coordinate(x.coerceIn(-90.0, 90.0), longitude)
}

/** Times of the location fixes. */
object ZoneOffset2 {
    /** The instant [epochSeconds] seconds after 1970-01-01T00:00Z. */
    fun fromInstant(epochSeconds: Double): java.time.Instant =
        java.time.Instant.ofEpochMilli(Math.round(epochSeconds * 1000))
}
