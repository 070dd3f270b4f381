/*
 * Drives the trip planner map through the full TalnolorApp activity under Robolectric, with an
 * HciStandIn server whose URL is written to the "hci.url" system property when the test instance
 * is built and removed after each test. Both tests reach the planner through openPlanner. It adds
 * the planner to the more menu, clicks that row and returns the fragment. The tests then tap
 * markers on the StandInMapView and wait for navigation to reach HomeSearchScreen, whose search
 * parameters they check. The test idles the main looper after each UI action so that posted work
 * and fragment transactions run before the next read.
 */
package talnolor.stations

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.main.TalnolorApp
import de.talnolor.maps.standin.StandInMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.HomeSearchScreen
import talnolor.MapPlannerFragment
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapPlannerTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own started server
     * and a fresh property value before its activity is created.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }

    @After
    fun stop() {
        // Undoes both steps of the field initializer so no later test sees a URL that points at a
        // stopped server.
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun openPlanner(activity: TalnolorApp): MapPlannerFragment {
        // This line adds "mapplanner" to the configured entries before the More stack is shown.
        // The "Trip planner map" row searched for below depends on it.
        MainConfig.instance.properties.properties.setProperty("MORE_SCREEN_ENTRIES", "about, mapplanner")
        val navigation = activity.screenNavigation()
        navigation.setStack(de.talnolor.app.menu.navigationactions.More)
        // Runs the pending fragment transaction so that the More screen has a view before
        // requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        val more = navigation.getCurrentScreen()!!.requireView() as ListView
        // The row is found by its adapter item text, not by a fixed index, so the order of the
        // configured entries does not matter. The first call throws NoSuchElementException if no
        // row matches.
        more.performItemClick(null, (0 until more.count).first { more.adapter.getItem(it) == "Trip planner map" }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // This cast throws ClassCastException if the click opened any screen other than the
        // planner.
        return navigation.getCurrentScreen() as MapPlannerFragment
    }

    /** stations-maps-3: a station tapped outside the request becomes the destination; the notice's link asks for the location, whose grant makes the current position the start, and the trip is searched. */
    @Test
    fun destinationFirstThenTheCurrentPositionAsStart() {
        // setup() takes the activity through create, start and resume, so its navigation and views
        // exist.
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val view = openPlanner(activity).requireView()
        // The map is read as the container's first child. The cast fails if any other view sits
        // there.
        val map = view.requireViewById<FrameLayout>(R.id.frag_map_container).getChildAt(0) as StandInMapView
        map.moveCamera(52.52, 13.40, 13f)
        // Markers appear only after the camera move has been handled. Polling until the list is
        // non-empty lets the lookup by title below find the stations.
        idleUntil { map.markers.isNotEmpty() }
        map.tapMarker(map.markers.first { it.title == "Talnolor Nord" })
        shadowOf(Looper.getMainLooper()).idle()
        // Only a destination is chosen here. With no start set, the request notice's link asks for
        // location access, as asserted below.
        view.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_destination).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Talnolor Nord", view.requireViewById<TextView>(R.id.view_map_request_target).text.toString())
        val link = view.requireViewById<TextView>(R.id.view_map_request_notice_link)
        assertEquals("Allow location access", link.text.toString())

        // The permission is granted before the link is clicked, so the click can take the current
        // position as start.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        link.performClick()
        val navigation = activity.screenNavigation()
        // A single idle() may not be enough for the switch to HomeSearchScreen, so the test polls
        // until that screen is current.
        idleUntil { navigation.getCurrentScreen() is HomeSearchScreen }
        val request = (navigation.getCurrentScreen() as HomeSearchScreen).searchParams
        // The expected start name is read from the string resource, not hard-coded, so the check
        // follows the resource text. Pairing start and target checks both names in one assertion.
        assertEquals(activity.getString(R.string.haf_current_position) to "Talnolor Nord", request?.startLocation?.name to request?.targetLocation?.name)
    }

    /** stations-maps-3: from the more menu the user opens the map planner, taps its trip search button and picks start and destination on the map; their connections are searched. */
    @Test
    fun tripSearchPicksStartAndDestinationOnTheMap() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val navigation = activity.screenNavigation()
        val planner = openPlanner(activity)
        // After the planner is opened from the more menu, the current stack is ConnectionSearch,
        // not More.
        assertSame(ConnectionSearch, navigation.getCurrentStack())
        val view = planner.requireView()
        val button = view.requireViewById<View>(R.id.button_map_trip_search)
        // idleFor advances the paused main looper's clock by 200 ms, so delayed posts due in that
        // window also run. A plain idle() would run only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val flyout = view.requireViewById<View>(R.id.map_flyout)
        assertEquals(View.VISIBLE, flyout.visibility)
        fun text(id: Int) = view.requireViewById<TextView>(id).text.toString()
        // Before any marker is tapped, both request fields show their placeholder labels.
        assertEquals("Start" to "Destination", text(R.id.view_map_request_start) to text(R.id.view_map_request_target))

        val map = view.requireViewById<FrameLayout>(R.id.frag_map_container).getChildAt(0) as StandInMapView
        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        map.tapMarker(map.markers.first { it.title == "Talnolor Nord" })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Talnolor Nord", text(R.id.view_map_request_start))
        // With a start but no target, the notice shows the hint string meant for exactly that
        // state.
        assertEquals(activity.getString(R.string.haf_map_planner_location_hint_start_no_target), text(R.id.view_map_request_notice))

        // This second tap fills the target. No further button is clicked: with both ends set, the
        // planner moves to the search screen by itself.
        map.tapMarker(map.markers.first { it.title == "Talnolor Hbf" })
        // The test waits for the search screen and also for a non-null connections value, so the
        // wait covers both the navigation and the server's answer.
        idleUntil { (navigation.getCurrentScreen() as? HomeSearchScreen)?.viewModel?.connections?.value != null }
        val search = navigation.getCurrentScreen() as HomeSearchScreen
        assertEquals("Talnolor Nord" to "Talnolor Hbf", search.searchParams?.startLocation?.name to search.searchParams?.targetLocation?.name)
        // If the search failed, getOrThrow throws here. A server error therefore fails the test
        // instead of showing up as an empty list.
        assertEquals(true, search.viewModel.connections.value!!.getOrThrow().isNotEmpty())
    }
}
