package talnolor.stations

import android.appwidget.AppWidgetManager
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.StationTableWidgetProvider
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class StationTableWidgetTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /** The user looks at the departures of [station]; then a board widget is placed on the home screen. Its id. */
    private fun boardWidgetOf(station: String): Int {
        StationBoardTest.showDepartures(controller, station)
        return shadowOf(AppWidgetManager.getInstance(controller.get().application)).createWidget(StationTableWidgetProvider::class.java, R.layout.haf_widget_station_table)
    }

    /**
     * stations-maps-18: after the user looked at the board of Talnolor Nord, a board widget placed on
     * the home screen shows its departures: line, direction, time, delay, a cancelled one struck out;
     * within five minutes of that a new update is drawn from its cache, with no server (no error shown,
     * no new online time).
     */
    @Test
    fun departureBoardWidget() {
        val id = boardWidgetOf("Talnolor Nord")
        val app = controller.get().application
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        fun text(v: View, id: Int) = v.requireViewById<TextView>(id).text.toString()
        fun rows(): List<View> = widgets.getViewFor(id).requireViewById<LinearLayout>(R.id.widget_member_layout).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        idleUntil { rows().isNotEmpty() }

        assertEquals("Talnolor Nord", text(widgets.getViewFor(id), R.id.widget_top_location))
        val shown = rows().associateBy { text(it, R.id.widget_name) }
        assertEquals(setOf("Bus 47", "RE 4711", "RE 4712"), shown.keys)
        val re4711 = shown.getValue("RE 4711")
        assertEquals(listOf("→", " Seewinkel Bahnhof", "dep 08:07", "+5"), listOf(R.id.widget_arrow, R.id.widget_direction, R.id.widget_update, R.id.widget_delay).map { text(re4711, it) })
        val cancelled = shown.getValue("RE 4712")
        assertEquals(View.VISIBLE, cancelled.requireViewById<View>(R.id.widget_rt_icon).visibility)
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, cancelled.requireViewById<TextView>(R.id.widget_update).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        assertEquals("", text(shown.getValue("Bus 47"), R.id.widget_delay))
        assertEquals(true, text(widgets.getViewFor(id), R.id.widget_top_update).isNotEmpty())

        val prefs = app.getSharedPreferences("prefer", 0)
        val fetched = prefs.getLong("lastonline", 0)
        prefs.edit().remove("nextsearch").commit()
        server.stop()
        StationTableWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        idleUntil { prefs.getLong("nextsearch", 0) != 0L }
        assertEquals(fetched, prefs.getLong("lastonline", 0))
        assertEquals("", text(widgets.getViewFor(id), R.id.widget_default_text))
        assertEquals(setOf("Bus 47", "RE 4711", "RE 4712"), rows().map { text(it, R.id.widget_name) }.toSet())
    }

    /** stations-maps-18: a cached board with fewer departures than the widget's lines is fetched again, even within five minutes. */
    @Test
    fun shortBoardIsFetchedAgain() {
        val id = boardWidgetOf("Talnolor Hbf")
        val app = controller.get().application
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val prefs = app.getSharedPreferences("prefer", 0)
        idleUntil { prefs.getLong("lastonline", 0) != 0L }
        prefs.edit().remove("nextsearch").commit()
        server.stop()
        StationTableWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        idleUntil { prefs.getLong("nextsearch", 0) != 0L }
        assertEquals(true, widgets.getViewFor(id).requireViewById<TextView>(R.id.widget_default_text).text.isNotEmpty())
    }

    /** stations-maps-18: the board widget of a station with no departures shows the no-result text, not empty rows. */
    @Test
    fun emptyBoardShowsNoResult() {
        val id = boardWidgetOf("Wyspa Port")
        val app = controller.get().application
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val prefs = app.getSharedPreferences("prefer", 0)
        idleUntil { prefs.getLong("nextsearch", 0) != 0L }
        val view = widgets.getViewFor(id)
        assertEquals(app.getString(R.string.haf_no_result), view.requireViewById<TextView>(R.id.widget_default_text).text.toString())
        assertEquals(0, view.requireViewById<LinearLayout>(R.id.widget_member_layout).childCount)
    }
}
