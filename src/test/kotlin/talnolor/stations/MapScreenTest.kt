/*
 * Exercises the live map and the mobility map of the full activity against an HciStandIn server,
 * whose URL is put into "hci.url" before the activity field is built and is cleared after each
 * test. Most tests open the LiveMap stack, move the StandInMapView camera to where the server's
 * stations appear and wait for markers. They then tap markers or empty map and check the flyout,
 * the map-type and layers dialogs, and the screen navigation reaches. Some state outlives a test:
 * ConnectionRequestHolder and ProductFilterRepository are global objects, and the test that
 * changes the product filter empties it again in a finally block.
 */
package talnolor.stations

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.main.TalnolorApp
import de.talnolor.maps.standin.StandInMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.StationTableOverviewFragment
import talnolor.TalnolorViewFragment
import talnolor.openMobilityMap
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    /**
     * Kotlin runs property initializers in declaration order, so the property is set before the
     * activity below reads its configuration.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    /**
     * This is a getter, not a stored value, so each use asks the activity for its current
     * navigation object.
     */
    private val navigation get() = activity.screenNavigation()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /**
     * The cast fails if the container's first child is not a StandInMapView.
     */
    private fun mapView(screen: TalnolorViewFragment) =
        screen.requireView().requireViewById<FrameLayout>(R.id.frag_map_container).getChildAt(0) as StandInMapView

    /** The drawer's Live map, panned to the stand-in's stations until their markers show. */
    private fun liveMapWithStations(): Pair<TalnolorViewFragment, StandInMapView> {
        // Idling after setStack gives the new screen a view before mapView calls requireView on
        // it.
        navigation.setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = navigation.getCurrentScreen() as TalnolorViewFragment
        val map = mapView(screen)
        map.moveCamera(52.52, 13.40, 13f)
        // Markers load after the camera move has been handled, so callers receive a map that
        // already shows at least one station.
        idleUntil { map.markers.isNotEmpty() }
        return screen to map
    }

    /**
     * findViewById and the safe calls give null while no header is inflated, so this can be polled
     * inside idleUntil without throwing.
     */
    private fun flyoutTitle(screen: TalnolorViewFragment) =
        screen.requireView().findViewById<TextView>(R.id.view_map_flyout_simple_header)?.text?.toString()

    /** stations-maps-4: from the drawer's Live map entry the user pans the map, taps a station and opens its board from the flyout. */
    @Test
    fun liveMapFromTheDrawer() {
        // Selects the home item on the options panel. The drawer's list is then read from
        // drawer_container.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        // The drawer row is chosen by its item text, not by position.
        shadowOf(menu).performItemClick((0 until menu.count).first { menu.getItemAtPosition(it) == "Live map" })
        shadowOf(Looper.getMainLooper()).idle()
        val screen = navigation.getCurrentScreen() as TalnolorViewFragment
        val map = mapView(screen)

        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        // This also fixes the marker order, Hbf first and Nord second, which the index-based taps
        // below rely on.
        assertEquals(listOf("Talnolor Hbf", "Talnolor Nord"), map.markers.map { it.title })

        val flyout = screen.requireView().requireViewById<View>(R.id.map_flyout)
        // markers[1] is Talnolor Nord, given the order asserted above.
        map.tapMarker(map.markers[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, flyout.visibility)
        // The flyout can be visible before its header text is set, so the test polls for the
        // title.
        idleUntil { flyoutTitle(screen) == "Talnolor Nord" }
        assertEquals("Talnolor Nord", flyoutTitle(screen))
        // Tapping a spot away from both stations closes the flyout, and it becomes GONE rather
        // than INVISIBLE.
        map.tapMap(52.0, 13.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, flyout.visibility)

        // markers[0] is Talnolor Hbf, so the board opened from this flyout must be Hbf's.
        map.tapMarker(map.markers[0])
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().requireViewById<View>(R.id.button_map_flyout_mobilitymap_stboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val board = navigation.getCurrentScreen() as StationTableOverviewFragment
        assertEquals("Talnolor Hbf", board.viewModel.location?.name)
    }

    /** stations-maps-8: from the map's Map type menu entry the user picks satellite, then OpenStreetMap; the list shows the pick. */
    @Test
    fun mapTypePicker() {
        navigation.setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        shadowOf(Looper.getMainLooper()).idle()
        val map = mapView(navigation.getCurrentScreen() as TalnolorViewFragment)
        assertEquals(StandInMapView.MAP_TYPE_NORMAL, map.mapType)

        // The menu item is addressed by the id R.string.haf_map_type, so the test relies on the
        // options menu using that string id as the item id.
        shadowOf(activity).clickMenuItem(R.string.haf_map_type)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The dialog list is measured and laid out on each call because a RecyclerView creates its
        // child rows only in a layout pass. Without it, childCount would stay 0 and the row
        // lookups would return nothing.
        fun rows(): List<android.widget.CheckedTextView> {
            // A depth-first search that returns the first RecyclerView under the given view, or
            // null if there is none.
            fun find(v: View): androidx.recyclerview.widget.RecyclerView? = v as? androidx.recyclerview.widget.RecyclerView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val list = find(dialog.window!!.decorView)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            return (0 until list.childCount).map { list.getChildAt(it) as android.widget.CheckedTextView }
        }
        idleUntil { rows().size == 3 }
        // Pairing each label with its checked state shows that the list marks the map's current
        // type, Map, as the only ticked row.
        assertEquals(listOf("Map" to true, "Satellite" to false, "OpenStreetMap" to false), rows().map { it.text.toString() to it.isChecked })

        rows()[1].performClick()
        // The test waits for the tick to move to row 1, then checks that the map type followed.
        idleUntil { rows()[1].isChecked }
        assertEquals(StandInMapView.MAP_TYPE_SATELLITE, map.mapType)
        assertEquals(listOf(false, true, false), rows().map { it.isChecked })

        rows()[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // OpenStreetMap is expected as MAP_TYPE_NONE with tile source "osm": its tiles come from
        // tileUrls, not from a built-in map type.
        assertEquals(StandInMapView.MAP_TYPE_NONE to "osm", map.mapType to map.tileSource)
        // The call (1, 2, 3) gives the path 3/1/2: the third argument becomes the first path
        // segment, followed by the first and then the second.
        assertEquals("https://tile.openstreetmap.org/3/1/2.png", map.tileUrls!!(1, 2, 3).toString())
    }

    /** stations-maps-7: in the map's Layers dialog the user switches the stations off and on; their markers go and come back. */
    @Test
    fun layersDialogTogglesTheStationMarkers() {
        val map = liveMapWithStations().second

        shadowOf(activity).clickMenuItem(R.string.haf_map_layers)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        fun find(v: View): androidx.recyclerview.widget.RecyclerView? = v as? androidx.recyclerview.widget.RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val list = find(dialog.window!!.decorView)!!
        // Lays out the list again on each call. The cast to a nullable type yields null until the
        // adapter has produced a first row.
        fun row(): de.talnolor.ui.view.ProductCheckBox? {
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            return list.getChildAt(0) as de.talnolor.ui.view.ProductCheckBox?
        }
        idleUntil { row() != null }
        assertEquals("Stations" to true, row()!!.text.toString() to row()!!.isChecked)

        row()!!.performClick()
        // The test waits both for the markers to disappear and for the adapter's first item to
        // read unchecked, so the second click starts from a settled off state.
        idleUntil { map.markers.isEmpty() && !(list.adapter as talnolor.MapLayerSelectAdapter).currentList[0].isChecked }
        assertEquals(0, map.markers.size)
        row()!!.performClick()
        idleUntil { map.markers.isNotEmpty() }
        // Both stations come back, matching the two markers seen when the map first loads.
        assertEquals(2, map.markers.size)
    }

    /** stations-maps-6: openMobilityMap shows the mobility map stack and hands back its view model, reset; through it the caller moves the map. */
    @Test
    fun openMobilityMapShowsTheMapAndResetsIt() {
        // The !! makes the test fail at once if openMobilityMap returns null.
        val first = activity.openMobilityMap(navigation)!!
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(MobilityMap, navigation.getCurrentStack())
        val map = mapView(navigation.getCurrentScreen() as TalnolorViewFragment)
        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        map.tapMarker(map.markers[0])
        // This is asserted without idling, so the tap sets the selection in the returned view
        // model directly.
        assertEquals("Talnolor Hbf", first.selection.value?.name)

        val again = activity.openMobilityMap(navigation)!!
        // A second call hands back the very same view model instance, with its selection cleared.
        assertSame(first, again)
        assertNull(again.selection.value)

        // the caller moves the map to a box: the camera goes to its middle at the given zoom
        again.applyZoomPosition(de.talnolor.maps.component.ZoomPositionBuilder().setBoundsValue(listOf(talnolor.GeoPoint(13.40, 52.52), talnolor.GeoPoint(13.42, 52.56))).setZoomValue(14f))
        shadowOf(Looper.getMainLooper()).idle()
        // GeoPoint is given longitude first here. The box spans lat 52.52 to 52.56 and lng 13.40
        // to 13.42, so its middle is (52.54, 13.41). Both are rounded to three decimals so that
        // floating-point error does not fail the equality check.
        assertEquals(Triple(52.54, 13.41, 14f), Triple(map.centerLat, map.centerLng, map.zoom).let { Triple(Math.round(it.first * 1000) / 1000.0, Math.round(it.second * 1000) / 1000.0, it.third) })
    }

    /** stations-maps-5: the user taps a station on the map; its flyout shows how far away it is and offers it as destination, which the connection search then holds. */
    @Test
    fun locationFlyoutSetsTheDestination() {
        // Fine location and a last-known GPS fix are set before the map opens, so the flyout has a
        // position to measure the distance from.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(activity.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(
            android.location.LocationManager.GPS_PROVIDER,
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.40; accuracy = 20f },
        )
        val (screen, map) = liveMapWithStations()
        map.tapMarker(map.markers[1])
        // The distance part of the title can arrive after the station name, so the test polls for
        // "km".
        idleUntil { flyoutTitle(screen)?.contains("km") == true }
        assertEquals("Talnolor Nord · 4.5 km", flyoutTitle(screen))
        val view = screen.requireView()
        // The flyout opened from the live map hides the via button.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_via).visibility)

        view.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_destination).performClick()
        idleUntil { navigation.getCurrentScreen() is talnolor.HomeSearchScreen }
        assertSame(de.talnolor.app.menu.navigationactions.ConnectionSearch, navigation.getCurrentStack())
        val search = navigation.getCurrentScreen() as talnolor.HomeSearchScreen
        // The destination is checked in two places: the global request params and the search
        // form's text.
        assertEquals("Talnolor Nord", (talnolor.ConnectionRequestHolder.params.current as talnolor.TalnolorRequestParams).targetLocation?.name)
        assertEquals("Talnolor Nord", search.viewModel.formState.destinationText.value)
    }

    /** stations-maps-12: near a station (1 km at most, a fix of 50 m at most) its flyout offers the quick walk, which searches the way there from the user's position. */
    @Test
    fun quickWalkNearTheStation() {
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(activity.getSystemService(android.location.LocationManager::class.java))
        // Replaces the last-known GPS fix at a fixed point, with only the accuracy changing
        // between calls.
        fun position(accuracy: Float) = locations.setLastKnownLocation(
            android.location.LocationManager.GPS_PROVIDER,
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 52.555; longitude = 13.41; this.accuracy = accuracy },
        )
        val (screen, map) = liveMapWithStations()
        val quickWalk = { screen.requireView().requireViewById<View>(R.id.button_map_flyout_mobilitymap_quickwalk) }

        // A 60 m fix is worse than the 50 m limit, so the quick walk must stay hidden.
        position(60f)
        map.tapMarker(map.markers[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, quickWalk().visibility)

        position(30f)
        // Tapping empty map closes the open flyout, so the next marker tap opens a new one that
        // reads the 30 m fix.
        map.tapMap(52.0, 13.0)
        map.tapMarker(map.markers[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, quickWalk().visibility)
        // The map's own location marker sits at the fix set by position().
        assertEquals(52.555 to 13.41, map.myLocation)

        quickWalk().performClick()
        idleUntil { navigation.getCurrentScreen() is talnolor.HomeSearchScreen }
        val request = talnolor.ConnectionRequestHolder.params.current as talnolor.TalnolorRequestParams
        // The quick walk searches from the current position, named by its string resource, to
        // Talnolor Nord.
        assertEquals(activity.getString(R.string.haf_current_position) to "Talnolor Nord", request.startLocation?.name to request.targetLocation?.name)
    }

    /** stations-maps-2: the flyout's head opens the station's departures; a product unticked there is hidden, also when the departures of a station load again. */
    @Test
    fun locationDeparturesWithTheProductFilter() {
        val (screen, map) = liveMapWithStations()
        // Taps Hbf's marker, clicks the flyout's first child (its head) and waits until the
        // departures page has rows.
        fun openDepartures(): talnolor.LocationDeparturesPageFragment {
            map.tapMarker(map.markers[0])
            shadowOf(Looper.getMainLooper()).idle()
            screen.requireView().requireViewById<android.view.ViewGroup>(R.id.map_flyout).getChildAt(0).performClick()
            idleUntil { (navigation.getCurrentScreen() as? talnolor.LocationDeparturesPageFragment)?.departuresAdapter?.rowTexts?.isNotEmpty() == true }
            return navigation.getCurrentScreen() as talnolor.LocationDeparturesPageFragment
        }
        // ProductFilterRepository.hiddenProducts outlives this test. The finally block empties it
        // even when an assertion fails, so later tests see unfiltered departures.
        try {
            val page = openDepartures()
            // Sorting makes the check independent of the order in which the rows arrive.
            assertEquals(listOf("08:05 RE 4711 → Seewinkel Bahnhof", "12:00 IC 204 → Wyspa Dworzec"), page.departuresAdapter.rowTexts.sorted())
            val boxes = page.requireView().requireViewById<android.view.ViewGroup>(R.id.location_departures_products)
            // The boxes come in IC, RE order, so child 1 below is RE.
            assertEquals(listOf("IC", "RE"), (0 until boxes.childCount).map { (boxes.getChildAt(it) as TextView).text.toString() })

            // This is checked without idling, so unticking RE hides its departure at once and
            // updates the summary to the one product still shown.
            boxes.getChildAt(1).performClick()
            assertEquals(listOf("12:00 IC 204 → Wyspa Dworzec"), page.departuresAdapter.rowTexts)
            assertEquals("Shown: IC", page.requireView().requireViewById<TextView>(R.id.location_departures_filter_summary).text.toString())

            navigation.goBack()
            shadowOf(Looper.getMainLooper()).idle()
            // The page is opened anew after going back, yet RE stays hidden. The choice is kept in
            // ProductFilterRepository, not in the page.
            assertEquals(listOf("12:00 IC 204 → Wyspa Dworzec"), openDepartures().departuresAdapter.rowTexts)
        } finally {
            talnolor.ProductFilterRepository.hiddenProducts.value = emptyList()
        }
    }

    /** stations-maps-4: a station's flyout that opens over its marker moves the map to show the station; one clear of the flyout leaves the map where it is. */
    @Test
    fun flyoutOverTheMarkerRecentresTheMap() {
        val (screen, map) = liveMapWithStations()

        map.tapMarker(map.markers[0])
        shadowOf(Looper.getMainLooper()).idle()
        // The centre is still the point moveCamera set, so this tap left the map in place.
        assertEquals(52.52 to 13.40, map.centerLat to map.centerLng)

        // Closes Hbf's flyout first, so the tap below opens a new flyout after the camera has
        // moved.
        map.tapMap(0.0, 0.0)
        // The camera moves 0.015° north of the earlier point, so Hbf's marker now lies under the
        // flyout's area.
        map.moveCamera(52.535, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        map.tapMarker(map.markers.first { it.title == "Talnolor Hbf" })
        shadowOf(Looper.getMainLooper()).idle()
        // The centre went back from 52.535 to 52.52, so this tap moved the map.
        assertEquals(52.52 to 13.40, map.centerLat to map.centerLng)
    }
}
