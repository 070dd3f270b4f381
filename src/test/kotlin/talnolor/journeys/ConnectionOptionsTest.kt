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
import talnolor.ProfileListScreen
import talnolor.ProfileSaveScreen
import talnolor.Profiles
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectionOptionsTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    // the app's request lives as long as the process: each test starts from an empty one (the app is started first: it reads MainConfig)
    init { ConnectionRequestHolder.params.post(TalnolorRequestParams()) }

    @After
    fun stop() {
        // the app's request lives as long as the process: later tests search without these vias
        ConnectionRequestHolder.params.post(TalnolorRequestParams())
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

    private fun openOptions(): ConnectionOptionsScreen {
        for (i in 0 until 200) { if (ConfigStore.serverInfo != null) break; Thread.sleep(20); idle() }
        val root = (current().requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Options") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        return current() as ConnectionOptionsScreen
    }

    private fun bus() = views(current().requireView()).filterIsInstance<CheckBox>().single { it.text.toString() == "Bus" }

    /** journeys-6: with profiles on (as shipped), the options are saved as a named profile, which becomes active; picked again from the list, it brings its options back. */
    @Test
    fun savedProfileIsActivatedAndRestoresItsOptions() {
        val options = openOptions()
        assertEquals("No profile", options.profileButton!!.text.toString())
        tap("Save profile")
        val save = current() as ProfileSaveScreen
        views(save.requireView()).filterIsInstance<EditText>().single().setText("Work")
        tap("Save profile")
        assertEquals("Profile saved.", ShadowToast.getTextOfLatestToast())
        assertEquals(options, current())
        assertEquals("Work", options.profileButton!!.text.toString())

        // the app's request lives as long as the process: an earlier test may have ticked it
        val saved = bus().isChecked
        bus().performClick()
        idle()
        assertEquals(!saved, bus().isChecked)
        tap("Work")
        assertTrue(current() is ProfileListScreen)
        tap("Work")
        assertEquals(options, current())
        assertEquals(saved, bus().isChecked)
        assertEquals("Work", Profiles.repository().getActiveProfile()?.name)

        // saved again, the active profile is replaced by the options; picked again, they come back
        bus().performClick()
        tap("Save profile")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        bus().performClick()
        tap("Work")
        tap("Work")
        assertEquals(options, current())
        assertEquals(!saved, bus().isChecked)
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
        if (bus().isChecked) bus().performClick()
        idle()
        bus().performClick()
        idle()

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(home, current())
        val request = ConnectionRequestHolder.params.current as TalnolorRequestParams
        assertEquals("Talnolor Nord", request.getViaLocation(0)?.name)
        assertEquals(1 or 2 or 4, request.productMask?.bits)
    }

    /** journeys-6: a product unticked in Options is left out of the connection search (HCI TRIP_SEARCH prodMask). */
    @Test
    fun untickedProductIsNotRidden() {
        openOptions()
        // bit 1, in the stand-in's products.json the class of the IC
        val rail = views(current().requireView()).filterIsInstance<CheckBox>().single { it.text.toString() == "Long-distance train" }
        if (rail.isChecked) rail.performClick()
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.screenNavigation().setStack(de.talnolor.app.menu.navigationactions.ConnectionSearch)
        idle()
        val connections = current() as HomeSearchScreen
        val root = (connections.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        for ((label, typed, picked) in listOf(Triple("Destination", "seewinkel", "Seewinkel Bahnhof"), Triple("Start", "talnolor h", "Talnolor Hbf"))) {
            nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
                .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(typed))
            for (i in 0 until 200) { if (nodes().any { texts(it) == listOf(picked) }) break; Thread.sleep(20); idle() }
            nodes().single { texts(it) == listOf(picked) && it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        }
        for (i in 0 until 200) { if (connections.viewModel.connections.value != null) break; Thread.sleep(20); idle() }
        idle()
        // without the IC only the RE 4711 goes there, at any time of day
        assertEquals(listOf("08:00 Talnolor Hbf → 08:50 Seewinkel Bahnhof"), nodes().flatMap(::texts).filter { "→" in it })
    }
}
