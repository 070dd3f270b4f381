package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.GeoUtils

/** What a location's head shows: its name and, once the user's [position] is known, the distance to it. */
class LocationViewModel(context: Context, val location: GeoPoint2) {
    private val context = context.applicationContext

    /** Hears each change of [position] (the location's view). */
    var onChanged: (() -> Unit)? = null

    /** The user's position; null while unknown. */
    var position: GeoPoint? = null
        set(value) {
            field = value
            onChanged?.invoke()
        }

    val title: String get() = location.name

    /** "850 m", "1.2 km"; null unless both the user's and the location's point are known. */
    val distanceText: String?
        get() {
            val from = position ?: return null
            val to = location.point ?: return null
            val metres = GeoUtils.distance(from, to)
            return if (metres < 1000) context.getString(R.string.haf_distance_m, metres)
            else context.getString(R.string.haf_distance_km, metres / 1000.0)
        }
}

/** Hands the user's last position to the [viewModel] of [flyout]'s head, on the main thread. */
internal class LocationResolveCallback(private val viewModel: LocationViewModel, private val flyout: MapLocationFlyout) :
    LocationService.LastLocationCallback {

    override fun set(positioning: GeoPositioning?) {
        flyout.context.runOnUiThread { viewModel.position = positioning?.point }
    }
}
