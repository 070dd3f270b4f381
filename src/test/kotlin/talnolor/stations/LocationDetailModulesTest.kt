package talnolor.stations

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.view.PhoneContentModuleView
import de.talnolor.ui.view.PricingDescriptionContentModuleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.StationTableOverviewFragment
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class LocationDetailModulesTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun infoTab(station: String): View {
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "departures"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText(station)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val board = controller.get().screenNavigation().getCurrentScreen() as StationTableOverviewFragment
        board.tabHost.viewPager!!.setCurrentItem(2, false)
        idleUntil { board.tabItems[2].fragment.view != null }
        return board.tabItems[2].fragment.requireView()
    }

    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    /** stations-maps-17: a station's info shows its phone number, which dials when tapped, and its prices; a station without them shows neither. */
    @Test
    fun phoneAndPricing() {
        val info = infoTab("Talnolor Nord")
        val phone = info.requireViewById<PhoneContentModuleView>(R.id.module_phone)
        // the departures entry knows the station by name: its details come by LOC_MATCH
        idleUntil { phone.visibility == View.VISIBLE }
        assertEquals("+49 30 1234567", phone.textView.text.toString())
        val link = (phone.textView.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java).single() }
        assertEquals("tel:+49301234567", link.url)
        val pricing = info.requireViewById<PricingDescriptionContentModuleView>(R.id.module_pricing)
        assertEquals("Park and ride: 2 EUR a day", pricing.textView.text.toString())

        val plain = infoTab("Brückenau")
        assertEquals(View.GONE, plain.requireViewById<View>(R.id.module_phone).visibility)
        assertEquals(View.GONE, plain.requireViewById<View>(R.id.module_pricing).visibility)
    }
}
