package talnolor

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A running piece of work that can be dropped. */
class Subscription(private val job: Job) {
    fun unsubscribe() = job.cancel()
}

/**
 * The buttons of a map location flyout: the station board of [location], or [location] as start,
 * destination or via of [params] (null: the app's connection request), which then opens in the
 * connection search; its quick walk searches the way there from the user's current position. [mapComponent]
 * is the map the flyout belongs to. The location's full data is loaded first ([subscription] while it runs).
 */
class LocationFlyoutActions(
    private val activity: LocationRequest2,
    private val navigation: ScreenNavigation,
    mapComponent: MapComponent,
    private val mapViewModel: MapViewModel,
    private val params: TalnolorRequestParams?,
    var location: GeoPoint2,
) : View.OnClickListener {

    var subscription: Subscription? = null

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.button_map_flyout_mobilitymap_stboard) {
            val tabs = TabArguments(listOf(TabType.DEPARTURE, TabType.ARRIVAL, TabType.INFO), TabType.DEPARTURE)
            navigation.pushScreen(StationTableFactory.create(tabs, RequestParams(startLocation = location), true, false), 7)
            return
        }
        subscription?.unsubscribe()
        subscription = Subscription(activity.lifecycleScope.launch {
            val location = LocationDetailsLoader(location, activity).load().getOrDefault(location)
            val request = params ?: ConnectionRequestHolder.params.current as TalnolorRequestParams
            when (id) {
                R.id.button_map_flyout_mobilitymap_as_start -> search(request.withStartAndTarget(location, request.targetLocation))
                R.id.button_map_flyout_mobilitymap_as_destination -> search(request.withStartAndTarget(request.startLocation, location))
                R.id.button_map_flyout_mobilitymap_as_via -> search(request.withViaLocationAt(0, location))
                R.id.button_map_flyout_mobilitymap_quickwalk -> search(request.withStartAndTarget(LocationUtils.createCurrentPosition(activity), location))
            }
            mapViewModel.dismiss(mapViewModel.selection.value)
        })
    }

    /** [request] becomes the app's connection request and shows in the connection search. */
    private fun search(request: TalnolorRequestParams) {
        ConnectionRequestHolder.params.post(request)
        val title = activity.getString(ConnectionSearch.title)
        val screen = HomeSearchScreen().apply { arguments = androidx.core.os.bundleOf("title" to title) }
        screen.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) screen.viewModel.applyRequest(request)
        })
        navigation.showScreen(screen, ConnectionSearch, 7)
    }
}
