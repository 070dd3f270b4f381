package talnolor.stations

import android.content.Intent
import de.talnolor.ui.view.PricingDescriptionContentModuleView
import de.talnolor.ui.view.PhoneContentModuleView
import android.text.style.URLSpan
import android.text.Spanned
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.hci.HciStandIn
import talnolor.StationTableOverviewFragment
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class StationBoardTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
    private val activity = controller.get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun openBoard(station: String): StationTableOverviewFragment {
        showDepartures(controller, station)
        return activity.screenNavigation().getCurrentScreen() as StationTableOverviewFragment
    }

    private fun rows(board: StationTableOverviewFragment, tab: Int): List<String> {
        board.tabHost.viewPager!!.setCurrentItem(tab, false)
        lateinit var list: ListView
        idleUntil { board.tabItems[tab].fragment.view?.let { list = it as ListView; list.count > 0 } == true }
        return (0 until list.count).map { list.adapter.getItem(it) as String }.sorted()
    }

    /** stations-maps-1: the departures route shows a station's departures and arrivals, late and cancelled ones with their realtime; the product filter and the options change them. */
    @Test
    fun boardOfAStation() {
        val board = openBoard("Talnolor Nord")
        val view = board.requireView()
        assertEquals("Talnolor Nord", view.requireViewById<TextView>(R.id.root_location_head).text.toString())
        // RE 4711 runs 5 minutes late, RE 4712 is cancelled (the stand-in's network.json)
        assertEquals(listOf("07:00 Bus 47 → Brückenau", "08:07 +5 RE 4711 → Seewinkel Bahnhof", "Departure 09:54 cancelled RE 4712 → Talnolor Hbf"), rows(board, 0))
        assertEquals(listOf("08:06 +5 RE 4711 from Talnolor Hbf", "Arrival 09:53 cancelled RE 4712 from Seewinkel Bahnhof"), rows(board, 1))

        // RE and Bus call here: the filter offers both; without Bus the board is asked again.
        val filter = view.requireViewById<ProductFilterBar>(R.id.check_products_filter)
        assertEquals(listOf("RE", "Bus"), (0 until filter.childCount).map { (filter.getChildAt(it) as ToggleButton).text.toString() })
        (filter.getChildAt(1) as ToggleButton).performClick()
        idleUntil { rows(board, 0).size == 2 }
        assertEquals(listOf("08:07 +5 RE 4711 → Seewinkel Bahnhof", "Departure 09:54 cancelled RE 4712 → Talnolor Hbf"), rows(board, 0))
        // Two quick taps: the load of the first gives way to that of the second, and no error is shown.
        org.robolectric.shadows.ShadowToast.reset()
        (filter.getChildAt(1) as ToggleButton).performClick()
        (filter.getChildAt(1) as ToggleButton).performClick()
        idleUntil { board.viewModel.requestState.value?.loading == false }
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount())

        // The options menu entry opens the panel; countdown shows minutes instead of clock times.
        shadowOf(activity).clickMenuItem(R.string.haf_options)
        val options = view.requireViewById<StationTableOverviewOptions>(R.id.opts_overlay)
        assertTrue(options.isShown)
        options.countdownSwitch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val (cancelled, late) = rows(board, 0)
        assertTrue(late, Regex("in \\d+ min \\+5 RE 4711 → .*").matches(late))
        assertEquals("Departure 09:54 cancelled RE 4712 → Talnolor Hbf", cancelled)

        board.tabHost.viewPager!!.setCurrentItem(2, false)
        idleUntil { board.tabItems[2].fragment.view != null }
        assertEquals("Talnolor Nord\nProducts: RE, Bus", board.tabItems[2].fragment.requireView().requireViewById<TextView>(R.id.text_station_info).text.toString())
    }

    /** stations-maps-1: with more journeys than a page holds, the list loads the next page when its end is shown. */
    @Test
    fun moreJourneysOnScroll() {
        de.talnolor.app.MainConfig.instance.properties.properties.setProperty("STATIONTABLE_MAX_JOURNEYS", "2")
        try {
            val board = openBoard("Talnolor Nord")
            val list = { board.tabItems[0].fragment.view as ListView? }
            // A page holds two journeys; three are shown once the end of the list has been seen.
            idleUntil { (list()?.count ?: 0) > 0 }
            list()!!.layout(0, 0, 500, 2000)
            idleUntil { list()!!.count == 3 }
            assertEquals(3, list()!!.count)
        } finally {
            de.talnolor.app.MainConfig.instance.properties.properties.remove("STATIONTABLE_MAX_JOURNEYS")
        }
    }

    /** stations-maps-1: a station the server does not know shows its error. */
    @Test
    fun unknownStationShowsTheError() {
        openBoard("Nowhere")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    /** The station's info tab (the board's third). */
    private fun infoTab(station: String): android.view.View {
        val board = openBoard(station)
        board.tabHost.viewPager!!.setCurrentItem(2, false)
        idleUntil { board.tabItems[2].fragment.view != null }
        return board.tabItems[2].fragment.requireView()
    }

    /** stations-maps-17: a station's info shows its phone number, which dials when tapped, and its prices; a station without them shows neither. */
    @Test
    fun phoneAndPricing() {
        val info = infoTab("Talnolor Nord")
        val phone = info.requireViewById<PhoneContentModuleView>(R.id.module_phone)
        // the departures entry knows the station by name: its details come by LOC_MATCH
        idleUntil { phone.visibility == android.view.View.VISIBLE }
        assertEquals("+49 30 1234567", phone.textView.text.toString())
        val link = (phone.textView.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java).single() }
        assertEquals("tel:+49301234567", link.url)
        val pricing = info.requireViewById<PricingDescriptionContentModuleView>(R.id.module_pricing)
        assertEquals("Park and ride: 2 EUR a day", pricing.textView.text.toString())

        val plain = infoTab("Brückenau")
        assertEquals(android.view.View.GONE, plain.requireViewById<android.view.View>(R.id.module_phone).visibility)
        assertEquals(android.view.View.GONE, plain.requireViewById<android.view.View>(R.id.module_pricing).visibility)
    }

    companion object {
        /** The user asks for the departures of [station] in the departures search dialog. */
        fun showDepartures(controller: ActivityController<TalnolorApp>, station: String) {
            controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "departures"))
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            findEdit(dialog.window!!.decorView)!!.setText(station)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        private fun findEdit(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
            else -> null
        }
    }
}
