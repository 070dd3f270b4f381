package talnolor.journeys

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import talnolor.ConnectionOptionsScreen
import talnolor.ConnectionRequestHolder
import talnolor.HomeSearchScreen
import talnolor.LocationInputScreen
import talnolor.TalnolorRequestParams

@RunWith(RobolectricTestRunner::class)
class ConnectionOptionsTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun current() = activity.screenNavigation().getCurrentScreen()!!

    private fun tap(text: String) {
        views(current().requireView()).filterIsInstance<TextView>().single { it !is EditText && it.text.toString() == text }.performClick()
        idle()
    }

    /** journeys-6: from the Home tab's Options the user sets a via (location input) and a product; back on Home the request has them (RQ_PARAMS). */
    @Test
    fun viaAndProductComeBackAsRequestParams() {
        for (i in 0 until 200) { if (ConfigStore.serverInfo != null) break; Thread.sleep(20); idle() }
        val home = current() as HomeSearchScreen
        val root = (home.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Options") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertTrue(current() is ConnectionOptionsScreen)

        tap("Via 1")
        val input = current() as LocationInputScreen
        views(input.requireView()).filterIsInstance<EditText>().single().setText("talno")
        tap("Search")
        for (i in 0 until 200) { if (views(input.requireView()).any { it is TextView && it.text.toString() == "Talnolor Nord" }) break; Thread.sleep(20); idle() }
        tap("Talnolor Nord")
        assertTrue(current() is ConnectionOptionsScreen)
        val ferry = views(current().requireView()).filterIsInstance<CheckBox>().single { it.text.toString() == "Ferry" }
        assertEquals(false, ferry.isChecked)
        ferry.performClick()
        idle()

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(home, current())
        val request = ConnectionRequestHolder.params.current as TalnolorRequestParams
        assertEquals("Talnolor Nord", request.getViaLocation(0)?.name)
        assertEquals(1 or 2 or 4, request.productMask?.bits)
    }
}
