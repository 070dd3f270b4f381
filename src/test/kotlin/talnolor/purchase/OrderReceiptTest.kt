package talnolor.purchase

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.ticketlist.ui.R
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiTicket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import talnolor.LibraryHostComponent
import talnolor.TicketHistoryAdapter
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The order receipt of a past ticket, from the ticket history that MobilityActivity opens, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class OrderReceiptTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() {
        MobilityHostTest.signOut(component)
    }

    private fun login() = MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")


    /** purchase-payment-13: the latest ticket's detail downloads its order's receipt as PDF and opens it in a PDF viewer (or tells that none is installed). */
    @Test
    fun receiptDownloadedAndOpened() {
        login()
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<EosUiListItem>(R.id.ticketHistoryListItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = activity.requireViewById<RecyclerView>(R.id.ticketHistoryRecycler)
        val history = { (recycler.adapter as ConcatAdapter).adapters.filterIsInstance<TicketHistoryAdapter>().single() }
        idleUntil { history().itemCount > 0 }
        recycler.scrollToPosition(0)
        // Wait until the first ticket's card is laid out.
        idleUntil { recycler.findViewHolderForAdapterPosition(0)?.itemView is EosUiTicket }
        (recycler.findViewHolderForAdapterPosition(0)!!.itemView as EosUiTicket).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = activity.nav
        assertEquals(R.id.eos_mob_ticketlist__fragment_ticket_history_detail, nav.currentDestination!!.id)

        // Where no installed app opens a PDF, the user is told and stays on the detail.
        shadowOf(app).checkActivities(true)
        activity.requireViewById<Button>(R.id.ticketHistoryReceiptButton).performClick()
        idleUntil(750) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The receipt could not be loaded.", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.eos_mob_ticketlist__fragment_ticket_history_detail, nav.currentDestination!!.id)
        shadowOf(app).checkActivities(false)

        activity.requireViewById<Button>(R.id.ticketHistoryReceiptButton).performClick()
        // The PDF is downloaded and written to the cache before the viewer opens.
        idleUntil(750) { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer.action to viewer.type)
        assertEquals("content://de.talnolor.android.eos.mobility.ticketlist.ui/receipts/O-9022.pdf", viewer.data.toString())
        val pdf = java.io.File(app.cacheDir, "receipts/O-9022.pdf").readText()
        assertTrue(pdf.startsWith("%PDF-1.4") && "Receipt O-9022" in pdf && "Short trip: 1.80 EUR" in pdf)
    }
}
