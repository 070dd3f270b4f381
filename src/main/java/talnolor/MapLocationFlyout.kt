/*
 * Shows a non-expandable map flyout for one location, made of a simple header with a LocationView
 * and loading indicator and a footer of action buttons. The constructor inflates both views and
 * then hands the location to setLocation. updateFlyout binds a fresh LocationViewModel to the
 * header and requests the last known position through a callback. It then sets each button's
 * visibility from the buttonFlags bits, offline mode, config switches and location validity. All
 * footer buttons share one LocationFlyoutActions click listener, whose subscription is dropped on
 * every visibility change.
 */
package talnolor

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils

internal class MapLocationFlyout(
    activity: LocationRequest2,
    viewNavigation: ScreenNavigation,
    location: GeoPoint2,
    mapViewModel: MapViewModel,
    mapComponent: MapComponent,
    private val buttonFlags: Int
) : LocationFlyoutProvider(activity, location, mapViewModel) {
    /**
     * Single click listener for every footer button that is shown; updateFlyout keeps its location
     * in step with the flyout's.
     */
    private val actionHandler: LocationFlyoutActions = LocationFlyoutActions(
        activity,
        viewNavigation,
        mapComponent,
        mapViewModel,
        null,
        location
    )

    override val locationType = LocationType.LOCATION

    /**
     * Null when the header layout lacks the view id; updateFlyout then skips binding.
     */
    private val locationView: LocationView?

    override val headerView: View?

    override val footerView: View?

    init {
        // Inflated without a parent, which the lint suppression covers; it becomes headerView
        // below.
        @SuppressLint("InflateParams") val simpleHeaderView = LayoutInflater.from(activity).inflate(R.layout.haf_simple_location_flyout_header, null, false)

        locationView = simpleHeaderView.findViewById<LocationView?>(de.talnolor.android.R.id.view_map_flyout_simple_header)
        loadingIndicator = simpleHeaderView.findViewById<View?>(de.talnolor.android.R.id.progress_location_loading)
        this.headerView = simpleHeaderView
        this.footerView = View.inflate(activity, R.layout.haf_flyout_mobilitymap_location_footer, null)

        // Runs last, so anything it triggers finds the header, footer and location view already
        // assigned.
        setLocation(location)
    }

    override val isExpandable: Boolean
        get() = false

    override fun onVisibilityChanged(visible: Boolean, animate: Boolean) {
        super.onVisibilityChanged(visible, animate)

        // Drops the handler's subscription, if it has one, on every visibility change, whether
        // shown or hidden.
        actionHandler.subscription?.unsubscribe()
    }

    override fun createView(parent: ViewGroup): View? {
        return null
    }

    override fun getDetailFragment(): androidx.fragment.app.Fragment? {
        return null
    }

    override fun updateFlyout() {

        val location = location
        actionHandler.location = location
        val context = context
        val viewModel: LocationViewModel = LocationViewModel(context, location)
        if (locationView != null) {
            locationView.viewModel = viewModel
        }
        if (locationView != null) {
            ViewHelper.applyDefaults(locationView)
        }
        SimpleCurrentPositionResolver(context).getLastPosition(
            LocationResolveCallback(viewModel, this)
        )

        val isOffline = MainConfig.instance.isOfflineMode()

        // buttonFlags bits are 1 for start, 2 for destination, 4 for station table and 8 for via;
        // for example, 6 enables destination and station table but not start. Offline mode
        // disables only start, destination and via.
        val canBeSetAsDestination = (buttonFlags and 2) == 2
                && !isOffline && location.isValid
        val canBeSetAsStart = (buttonFlags and 1) == 1
                && !isOffline && location.isValid
        val canBeSetAsVia = (buttonFlags and 8) == 8
                && !isOffline && location.type == LocationKind.STATION
                && MainConfig.instance.getBoolean("SHOW_VIA_BUTTON_FLYOUT", false) && location.isValid
        // Reachability ignores buttonFlags and offline mode; it needs only a reachability config
        // and a valid location.
        val canBeSetCalledForReachability = mapConfigHolder.configuration()?.reachability != null && location.isValid
        val hasTableService = !MainConfig.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false)
        val hasStationTable = (buttonFlags and 4) == 4 && hasTableService
                && location.type == LocationKind.STATION && location.isValid
        // Boolean or does not short-circuit, so every updateButton call runs and sets its button
        // even after one returns true.
        val hasButtonVisible =
            updateButton(R.id.button_map_flyout_mobilitymap_stboard, hasStationTable)
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_destination, canBeSetAsDestination))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_start, canBeSetAsStart))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_via, canBeSetAsVia))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_reachability, canBeSetCalledForReachability))

        ViewUtils.setVisible(footerView?.findViewById<View?>(R.id.button_map_flyout_mobilitymap_livemap_filter), false)

        // hide footer view if no buttons were activated
        if (!hasButtonVisible) footerView?.visibility = View.GONE
    }

    /**
     * Returns true only if the button exists and is visible afterwards; a missing button counts as
     * hidden.
     */
    private fun updateButton(@IdRes id: Int, show: Boolean): Boolean {
        val button = footerView?.findViewById<View?>(id) ?: return false
        if (show) {
            button.setOnClickListener(actionHandler)
        }
        ViewUtils.setVisible(button, show)

        return button.visibility == View.VISIBLE
    }
}
