package talnolor.journeys

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.ConnectionRequestHolder
import talnolor.ConnectionWidgetProvider
import talnolor.GeoPoint2
import talnolor.TalnolorRequestParams

@RunWith(RobolectricTestRunner::class)
class ConnectionWidgetTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun text(id: Int, viewId: Int): String {
        repeat(200) {
            val shown = widgets.getViewFor(id).requireViewById<TextView>(viewId).text.toString()
            if (shown.isNotEmpty()) return shown
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return ""
    }

    /** journeys-20: a placed connection widget keeps the route of the app's connection request and shows its next connections. */
    @Test
    fun widgetShowsTheNextConnectionsOfItsRoute() {
        MainConfig.init(app)
        // the app's request lives as long as the process: an earlier test may have set its route
        ConnectionRequestHolder.params.post(TalnolorRequestParams())
        val empty = widgets.createWidget(ConnectionWidgetProvider::class.java, R.layout.haf_widget_connection)
        assertEquals("Search a connection in the app to show its route here.", text(empty, R.id.widget_route))

        // the connection search of the app posts its request (SearchViewModelBase)
        ConnectionRequestHolder.params.post(TalnolorRequestParams(GeoPoint2("Talnolor Nord"), GeoPoint2("Brückenau")))
        val id = widgets.createWidget(ConnectionWidgetProvider::class.java, R.layout.haf_widget_connection)
        assertEquals("Talnolor Nord → Brückenau", text(id, R.id.widget_route))
        // the daily timetable has the bus at 07:00 and the RE at 08:07; which come first depends on the time now
        val lines = text(id, R.id.widget_connections).lines()
        assertTrue(lines.toString(), lines.isNotEmpty() && setOf("07:00 → 07:30  Bus 47", "08:07 → 08:25  RE 4711").containsAll(lines))

        ConnectionRequestHolder.params.post(TalnolorRequestParams(GeoPoint2("Talnolor Hbf"), GeoPoint2("Grenzach")))
        ConnectionWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Talnolor Nord → Brückenau", text(id, R.id.widget_route))
    }
}
