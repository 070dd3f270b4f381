package de.talnolor.positioning

import android.Manifest
import android.content.Context
import de.talnolor.android.R
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.SimpleCurrentPositionResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import talnolor.GeoPoint2
import talnolor.LocationKind
import kotlin.jvm.internal.Ref

/** Hands on the current position ([deliver]) once the user allows the location. */
class PositionResolver(private val context: Context, private val deliver: (GeoPoint2) -> Unit) {
    fun onPermissionStateChange(result: Map<String, Boolean>) {
        if (!cancelled && (result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true))
            deliver(LocationUtils.createCurrentPosition(context))
    }

    /** Set once no position is wanted any more: none is delivered or requested after. */
    @Volatile
    var cancelled = false

    /** The delivery of a found position (DeliverPositionTask). */
    var job: Job? = null

    val locationService: LocationService = SimpleCurrentPositionResolver(context)

    /** Hears a freshly requested position and delivers it. */
    val locationCallback = LocationService.LastLocationCallback { positioning ->
        if (positioning != null && !cancelled) deliver(currentPosition(positioning))
    }

    private fun currentPosition(positioning: GeoPositioning) =
        GeoPoint2(context.getString(R.string.haf_current_position), LocationKind.COORDINATE, positioning.point)

    /** Marks the position [found] and delivers it on the main thread, unless the resolver was cancelled. */
    class DeliverPositionTask(
        private val resolver: PositionResolver,
        private val positioning: GeoPositioning,
        private val found: Ref.BooleanRef,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            found.element = true
            withContext(Dispatchers.Main) {
                if (!resolver.cancelled) resolver.deliver(resolver.currentPosition(positioning))
            }
        }
    }
}
