package talnolor

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutContentProvider

/**
 * This [Flyout.StateCallback] moves the map to the location box when the [Flyout] collapses.
 * The position is only moved if the location box marker is hidden by the collapsed [Flyout].
 */
class FlyoutMapCentering(
    val viewScreen: ViewGroup,
    val mapViewModel: MapViewModel,
    val mapComponent: MapComponent
) : Flyout.StateCallback() {

    /**
     * Set when a provider other than [DefaultFlyoutProvider] is shown;
     * consumed by the next state change that is not dragging.
     */
    var shouldRecenter = false

    /**
     * The viewer that the [MapViewModel] held when this callback was created.
     */
    var currentPosition: FlyoutViewer? = mapViewModel.viewerState.value?.viewer

    override fun onProviderChanged(flyout: Flyout, provider: FlyoutContentProvider) {
        shouldRecenter = provider !is DefaultFlyoutProvider
    }

    override fun onStateChanged(flyout: Flyout, state: Flyout.State, i: Int) {
        /*
         * The following points lead to the abort:
         *  1. The flyout still shows the viewer stored in [currentPosition].
         *  2. No recentering is pending.
         *  3. The user is currently dragging the [Flyout].
         */
        if ((flyout.activeViewer ?: flyout.lastViewer) == currentPosition || !shouldRecenter || state == Flyout.State.DRAGGING) {
            return
        }

        // Cleared before the lookups below, so a failed lookup or non-collapsed state still
        // consumes the pending recenter.
        shouldRecenter = false

        if (state == Flyout.State.COLLAPSED) {
            // A missing map view, location box or pixel position ends the callback without moving
            // the map.
            val mapView: View = viewScreen.findViewById<View>(R.id.frag_map_container) ?: return

            // Coordinates of the current location box
            val positionBoxCoordinates = mapViewModel.locationBox.value?.data?.coordinates ?: return
            val positionPadding = mapComponent.toPixels(positionBoxCoordinates, null) ?: return

            val rect = Rect()
            mapView.getGlobalVisibleRect(rect)
            val margin = viewScreen.resources.getDimensionPixelSize(R.dimen.haf_flyout_move_location_to_center_margin)
            // Half the default marker diameter is added below the projected point.
            val defaultMarkerSize = viewScreen.resources.getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter) / 2

            // Moves only if the point plus half a marker lies below the visible bottom minus i and
            // margin, e.g. 0+900+20 > 1200-300-16 gives 920 > 884.
            if (rect.top + positionPadding.y + defaultMarkerSize > rect.bottom - i - margin) {
                val positionBox = ZoomPositionBuilder()
                    .setBoundsValue(positionBoxCoordinates)
                    .setZoomValue(mapComponent.zoomLevel)
                    .setIsAnimated(true)

                mapViewModel.applyZoomPosition(positionBox)
            }
        }
    }
}
