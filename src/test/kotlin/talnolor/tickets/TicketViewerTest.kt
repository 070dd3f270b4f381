package talnolor.tickets

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import talnolor.EntitlementCode
import talnolor.ErrorDialogFragment
import talnolor.ErrorScreenState
import talnolor.LibraryHostComponent
import talnolor.TicketIntentBuilder
import talnolor.TicketScreenState
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.aztec.AztecReader
import com.google.zxing.common.HybridBinarizer

/** The ticket viewer, opened with the intent the dashboard's TicketIntentBuilder makes, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class TicketViewerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
        login()
    }

    private fun login() = MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")

    @After
    fun stop() {
        MobilityHostTest.signOut(component)
    }

    private fun View.composeRoot(): ViewRootForTest? = when (this) {
        is ComposeView -> getChildAt(0) as ViewRootForTest
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).composeRoot() }
        else -> null
    }

    private fun TicketActivity.nodes() = window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun TicketActivity.texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun TicketActivity.tap(text: String) {
        nodes().first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** tickets-3: the viewer shows the ticket with its Aztec code; a tap on the code toggles full brightness; Close finishes. */
    @Test
    fun ticketIsShownWithItsBarcode() {
        val intent = TicketIntentBuilder(app).createIntent("zvp", "5022", null, null)
        val activity = Robolectric.buildActivity(TicketActivity::class.java, intent).setup().get()
        idleUntil { activity.viewModel.uiState.value != null }
        val state = activity.viewModel.uiState.value as TicketScreenState
        // The Aztec code holds the ticket's barcode data (the stand-in's static part: id and order).
        val code = (state.validity as EntitlementCode.Barcode).bitmap!!
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        val bits = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(code.width, code.height, pixels)))
        assertEquals("5022:O-9022", AztecReader().decode(bits).text)
        idleUntil { "Short trip" in activity.texts() }
        assertTrue(activity.texts().containsAll(listOf("City centre", "Ticket 5022")))

        // The code is the one clickable node without text.
        activity.nodes().single { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1f, activity.window.attributes.screenBrightness)

        activity.tap("Close")
        assertTrue(activity.isFinishing)
    }

    /** tickets-4: the viewer's tickets come through the source router by source key; a key no source has gives the error screen and dialog. */
    @Test
    fun unknownSourceKeyShowsTheError() {
        val intent = TicketIntentBuilder(app).createIntent("xixo", "1", null, null)
        val activity = Robolectric.buildActivity(TicketActivity::class.java, intent).setup().get()
        idleUntil { activity.viewModel.uiState.value != null }
        assertEquals("invalid sourceKey: xixo", (activity.viewModel.uiState.value as ErrorScreenState).error.message)
        idleUntil { "The ticket could not be loaded." in activity.texts() }
        assertTrue(activity.supportFragmentManager.fragments.any { it is ErrorDialogFragment })
        activity.tap("Close")
        assertTrue(activity.isFinishing)
    }

    /** tickets-3: a ticket that could not be loaded (signed out) is loaded again by the error screen's retry once signed in. */
    @Test
    fun retryLoadsTheTicketAgain() {
        runBlocking { component.authPart.userTokenService.logout() }
        val activity = Robolectric.buildActivity(TicketActivity::class.java, TicketIntentBuilder(app).createIntent("zvp", "5021", null, null)).setup().get()
        idleUntil { "The ticket could not be loaded." in activity.texts() }
        login()
        activity.tap("Retry")
        idleUntil { activity.viewModel.uiState.value is TicketScreenState }
        assertEquals("5021", (activity.viewModel.uiState.value as TicketScreenState).ticket.ticketId)
    }

    /** tickets-6: the barcode's bytes are secured by the ticket's provider, the entitlement service's own signature keeping them; a provider bound to no use case fails. */
    @Test
    fun barcodeBytesComeFromTheirSecurityProvider() = runBlocking {
        val aztec = talnolor.Barcode.Aztec(byteArrayOf(1, 2, 3))
        val secured = component.ticketSecurity.getSecuredEntitlementData(talnolor.TicketSecurityProvider.Backend, aztec).first()
        assertTrue(byteArrayOf(1, 2, 3).contentEquals(secured.value))
        val unbound = talnolor.MultiplexGetTicketSecurityProviderUseCase(emptyMap())
        val failed = unbound.getSecuredEntitlementData(talnolor.TicketSecurityProvider.Backend, aztec).first() as talnolor.AgreementsResult.Failure
        assertEquals("Security provider ${talnolor.TicketSecurityProvider.Backend} not found", (failed.extra as IllegalArgumentException).message)
    }
}
