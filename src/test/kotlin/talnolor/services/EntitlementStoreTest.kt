/*
 * Checks that opening ticket web pages writes one entitlement record per ticket id into the
 * repository's database. It signs in through MobilityHostTest's library component before pushing
 * any screen. It signs out in finally, so a failed assertion does not leave the session behind.
 * Ticket 5001 is expected to be stored as loaded HTML with status 200, and ticket 4711 as failed
 * with 404.
 */
package talnolor.services

import android.os.Looper
import androidx.core.os.bundleOf
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.data.ticketing.LoadingState
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.TicketWebFragment
import talnolor.ticketing.MobilityHostTest

@RunWith(RobolectricTestRunner::class)
class EntitlementStoreTest {

    /** services-20: the ticket pages that open keep their entitlement's metadata (entitlementMeta), a missing one as failed. */
    @Test
    fun openedTicketsAreStored() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val component = MobilityHostTest.libraryComponent(activity.application)
        try {
            MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
            val dao = EntitlementRepository.instance.database(activity).entitlementDao()
            for (id in listOf("5001", "4711")) {
                // The fragment reads its ticket id from this argument key, so the string has to
                // match the key it looks up exactly.
                activity.screenNavigation().pushScreen(TicketWebFragment().apply { arguments = bundleOf("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID" to id) }, 0)
                // The record is written asynchronously. While the id is absent, each pass idles
                // the main looper and sleeps 20 ms, so the wait is capped at about 200 × 20 ms = 4
                // s. Once the row appears, the remaining passes do nothing.
                repeat(200) { if (dao.getAll().none { it.id == id }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            }
            // Records are keyed by id, so getValue fails at once if either ticket was never
            // stored.
            val stored = dao.getAll().associateBy { it.id }
            assertEquals(LoadingState.LOADED, stored.getValue("5001").loadingState)
            assertEquals(200, stored.getValue("5001").httpStatus)
            assertEquals(EntitlementType.HTML, stored.getValue("5001").entitlementObjectType)
            assertEquals(LoadingState.FAILED, stored.getValue("4711").loadingState)
            assertEquals(404, stored.getValue("4711").httpStatus)
        } finally {
            MobilityHostTest.signOut(component)
        }
    }
}
