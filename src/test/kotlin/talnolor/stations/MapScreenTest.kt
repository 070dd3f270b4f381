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
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val navigation get() = activity.screenNavigation()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun mapView(screen: TalnolorViewFragment) =
        screen.requireView().requireViewById<FrameLayout>(R.id.frag_map_container).getChildAt(0) as StandInMapView

    /** stations-maps-4: from the drawer's Live map entry the user pans the map, taps a station and opens its board from the flyout. */
    @Test
    fun liveMapFromTheDrawer() {
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        shadowOf(menu).performItemClick((0 until menu.count).first { menu.getItemAtPosition(it) == "Live map" })
        shadowOf(Looper.getMainLooper()).idle()
        val screen = navigation.getCurrentScreen() as TalnolorViewFragment
        val map = mapView(screen)

        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        assertEquals(listOf("Talnolor Hbf", "Talnolor Nord"), map.markers.map { it.title })

        val flyout = screen.requireView().requireViewById<View>(R.id.map_flyout)
        map.tapMarker(map.markers[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, flyout.visibility)
        assertEquals("Talnolor Nord", screen.requireView().requireViewById<TextView>(R.id.text_map_flyout_title).text.toString())
        map.tapMap(52.0, 13.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, flyout.visibility)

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

        shadowOf(activity).clickMenuItem(R.string.haf_map_type)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        fun rows(): List<android.widget.CheckedTextView> {
            fun find(v: View): androidx.recyclerview.widget.RecyclerView? = v as? androidx.recyclerview.widget.RecyclerView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val list = find(dialog.window!!.decorView)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            return (0 until list.childCount).map { list.getChildAt(it) as android.widget.CheckedTextView }
        }
        idleUntil { rows().size == 3 }
        assertEquals(listOf("Map" to true, "Satellite" to false, "OpenStreetMap" to false), rows().map { it.text.toString() to it.isChecked })

        rows()[1].performClick()
        idleUntil { rows()[1].isChecked }
        assertEquals(StandInMapView.MAP_TYPE_SATELLITE, map.mapType)
        assertEquals(listOf(false, true, false), rows().map { it.isChecked })

        rows()[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(StandInMapView.MAP_TYPE_NONE to "osm", map.mapType to map.tileSource)
    }

    /** stations-maps-7: in the map's Layers dialog the user switches the stations off and on; their markers go and come back. */
    @Test
    fun layersDialogTogglesTheStationMarkers() {
        navigation.setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        shadowOf(Looper.getMainLooper()).idle()
        val map = mapView(navigation.getCurrentScreen() as TalnolorViewFragment)
        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }

        shadowOf(activity).clickMenuItem(R.string.haf_map_layers)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        fun find(v: View): androidx.recyclerview.widget.RecyclerView? = v as? androidx.recyclerview.widget.RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val list = find(dialog.window!!.decorView)!!
        fun row(): de.talnolor.ui.view.ProductCheckBox? {
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            return list.getChildAt(0) as de.talnolor.ui.view.ProductCheckBox?
        }
        idleUntil { row() != null }
        assertEquals("Stations" to true, row()!!.text.toString() to row()!!.isChecked)

        row()!!.performClick()
        idleUntil { map.markers.isEmpty() && !(list.adapter as talnolor.MapLayerSelectAdapter).currentList[0].isChecked }
        assertEquals(0, map.markers.size)
        row()!!.performClick()
        idleUntil { map.markers.isNotEmpty() }
        assertEquals(2, map.markers.size)
    }

    /** stations-maps-6: openMobilityMap shows the mobility map stack and hands back its view model, reset. */
    @Test
    fun openMobilityMapShowsTheMapAndResetsIt() {
        val first = activity.openMobilityMap(navigation)!!
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(MobilityMap, navigation.getCurrentStack())
        val map = mapView(navigation.getCurrentScreen() as TalnolorViewFragment)
        map.moveCamera(52.52, 13.40, 13f)
        idleUntil { map.markers.isNotEmpty() }
        map.tapMarker(map.markers[0])
        assertEquals("Talnolor Hbf", first.selection.value?.name)

        val again = activity.openMobilityMap(navigation)!!
        assertSame(first, again)
        assertNull(again.selection.value)
    }
}
