/*
 * Flyout content that holds a location and redraws through updateFlyout whenever it changes.
 * setLocation shows the new value at once. For a non-temporary location that is neither an address
 * nor a coordinate, it also reloads details in a main-thread coroutine, showing the loading
 * indicator meanwhile, and swaps in the loaded location on success. refresh reuses the same path.
 */
package talnolor

import android.view.View
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.FlyoutContent
import kotlinx.coroutines.async
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class LocationFlyoutProvider(
    context: LocationRequest2,
    location: GeoPoint2,
    private val mapViewModel: MapViewModel
) : FlyoutContent(context) {

    protected var location = location
        private set
    var loadingIndicator: View? = null

    fun setLocation(location: GeoPoint2) {
        this.location = location
        updateFlyout()
        if (location.isTemporary) return
        if (location.kind === LocationKind.ADDRESS || location.kind === LocationKind.COORDINATE) return
        MainScope().launch {
            loadingIndicator?.visibility = View.VISIBLE
            // The 250 ms delay runs alongside the load and is awaited after it, so the indicator
            // stays up at least that long. For example, a 40 ms load still hides it at about 250
            // ms.
            val delay = async { delay(250) }
            val zoom: Int? = mapViewModel.zoom.value?.toInt()
            val result: Result<GeoPoint2> = AuthLoader.load(location, lock, zoom, true)
            delay.await()
            // On failure the earlier location stays shown, but the indicator is still hidden.
            result.onSuccess {
                this@LocationFlyoutProvider.location = it
                updateFlyout()
            }
            loadingIndicator?.visibility = View.GONE
        }
    }

    abstract fun updateFlyout()

    /** Loads the location again (its realtime data). */
    override fun refresh() = setLocation(location)
}
