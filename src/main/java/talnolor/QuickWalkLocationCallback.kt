/*
 * On each last known location, moves the map target and refreshes the location view. It then
 * decides whether to show the quick-walk button, but only if the button is configured and the
 * state is enabled.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.GeoUtils

internal class QuickWalkLocationCallback(private val owner: QuickWalkOwner, private val state: GeoPoint2) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        owner.target?.setPoint(positioning?.point)
        owner.locationView?.refresh()
        if (!owner.config.isQuickWalkButtonEnabled) return
        if (state.enabled) {
            // Shows the button only for a metre-accuracy fix of 50 or less that differs from the
            // origin and lies within 1000 of it by GeoUtils.distance; for example, an accuracy of
            // 30 at a distance of 400 shows it.
            val showQuickWalk = positioning?.point != state.quickWalkOrigin && positioning != null && positioning.accuracyType == GeoPositioning.AccuracyType.METERS && positioning.accuracy <= 50 && state.quickWalkOrigin != null && GeoUtils.distance(positioning.point, state.quickWalkOrigin) <= 1000
            if (owner.updateQuickWalk(R.id.button_map_flyout_mobilitymap_quickwalk, null, showQuickWalk, false)) owner.quickWalkView.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
        }
    }
}
