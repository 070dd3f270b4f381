/*
 * A single LiveData observer whose behavior depends on kind. With 0, the target must be a
 * KidsDialEditFragment, and a non-null list state replaces its adapter entries. With any other
 * value, the target must be a MapPositionScreen and each event a CameraEvent that fades its
 * recenter button in or out. A mismatched target or event throws ClassCastException.
 */
package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.maps.events.CameraEvent
import kotlin.math.abs

/**
 * Observer for list entries or map camera events, selected by [kind].
 */
class MapObserver(
    private val target: LifecycleOwner,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(event: Any?) {
        when (kind) {
            0 -> {
                val place = event as EntryListState?
                if (place != null) {
                    with(target as KidsDialEditFragment) {
                        adapter.entries = place.entries
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            else -> with(target as MapPositionScreen) {
                val cameraEvent = event as CameraEvent
                val center = cameraEvent.center
                // Events without a center leave the button unchanged.
                if (center != null) {
                    val sameZoom = cameraEvent.zoom == savedZoom
                    val moved = (savedCenter?.let {
                        abs(center.latitude - it.latitude) > 50 || abs(center.longitude - it.longitude) > 50
                    } ?: false)
                    // The button is shown only when a saved state exists and either the zoom
                    // differs from savedZoom or the center moved more than 50 in latitude or
                    // longitude. For example, with a saved state, the same zoom and no
                    // savedCenter, it is hidden.
                    val visible = savedState != null && (!sameZoom || moved)
                    recenterButton()?.animate()?.alpha(if (visible) 1f else 0f)
                        ?.setListener(RecenterAnimatorListener(visible, this))?.start()
                }
            }
        }
    }
}
