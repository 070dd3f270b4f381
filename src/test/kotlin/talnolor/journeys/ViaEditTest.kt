/*
 * Robolectric tests of the Vias screen against an HciStandIn server. They cover adding a station
 * as via, then setting its stay and renaming it. They check that only stations are allowed unless
 * CONNECTION_OPTIONS_VIAS_TYPE is ALL, and that a Home search's connections pass the via. The
 * request being edited is shared process-wide through ConnectionRequestHolder.params, so tests
 * clear its via first and the after step posts empty params. views, texts and tap walk the classic
 * view tree, while the Home screen is driven through Compose semantics.
 */
package talnolor.journeys

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ViaEditScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.hci.HciStandIn
import talnolor.ConnectionRequestHolder
import talnolor.HomeSearchScreen
import talnolor.TalnolorRequestParams
import talnolor.GeoPoint2
import talnolor.LocationKind
import talnolor.ViaLocationHandler
import de.talnolor.app.MainConfig

@RunWith(RobolectricTestRunner::class)
class ViaEditTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        // the app's request lives as long as the process: later tests search without these vias
        ConnectionRequestHolder.params.post(TalnolorRequestParams())
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens the tree depth-first, root first, in child order.
     */
    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * EditText extends TextView, so it is filtered out to keep only displayed texts.
     */
    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it !is EditText }

    private fun tap(root: View, text: String) {
        // single requires exactly one text to match; none or several fail the test.
        texts(root).single { it.text.toString() == text }.performClick()
        idle()
    }

    /** Searches [name] in the via field and picks [match] from the HCI matches. */
    private fun addVia(screen: ViaEditScreen, name: String, match: String) {
        // The via screen has exactly one EditText, its search field.
        views(screen.requireView()).filterIsInstance<EditText>().single().setText(name)
        tap(screen.requireView(), "Search")
        // Polls up to 200 times at 20 ms each, about four seconds, for the matches; the tap below
        // fails if the match never appears.
        for (i in 0 until 200) { Thread.sleep(20); idle(); if (texts(screen.requireView()).any { it.text.toString() == match }) break }
        tap(screen.requireView(), match)
    }

    /** journeys-5: from the Home tab's Vias the user adds a station as via, sets its stay and renames it; the app's request follows. */
    @Test
    fun viaIsAddedWithStayAndRenamed() {
        // The app starts on the Home screen.
        val home = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        val root = (home.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        // Finds the one node whose merged text is exactly Vias.
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Vias") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val screen = activity.screenNavigation().getCurrentScreen() as ViaEditScreen
        // Reads the shared request anew on each call, so assertions see the latest posted params.
        fun request() = ConnectionRequestHolder.params.current as TalnolorRequestParams

        // A partial name, from whose matches the full station name is picked.
        addVia(screen, "talno", "Talnolor Hbf")
        assertEquals("Talnolor Hbf", request().getViaLocation(0)?.name)

        // a second via finds no free slot (one via by default)
        addVia(screen, "brück", "Brückenau")
        assertEquals("Brückenau can't be added as a via.", ShadowToast.getTextOfLatestToast())

        // The options button opens a popup, whose entries are looked up in its content view.
        views(screen.requireView()).filterIsInstance<Button>().single { it.contentDescription == "Via options" }.performClick()
        tap(screen.popup!!.contentView, "Stay duration")
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The stay in minutes is set on the dialog's single NumberPicker.
        views(picker.window!!.decorView).filterIsInstance<NumberPicker>().single().value = 15
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(15, request().getViaDuration(0))
        // The first displayed text is the via row with its stay.
        assertEquals("Talnolor Hbf, stay 15 min", texts(screen.requireView()).first().text.toString())

        views(screen.requireView()).filterIsInstance<Button>().single { it.contentDescription == "Via options" }.performClick()
        tap(screen.popup!!.contentView, "Edit name")
        val editor = ShadowDialog.getLatestDialog() as AlertDialog
        val field = views(editor.window!!.decorView).filterIsInstance<EditText>().single()
        // The editor is prefilled with the current name.
        assertEquals("Talnolor Hbf", field.text.toString())
        field.setText("Hbf")
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Renaming keeps the stay already set.
        assertEquals("Hbf" to 15, request().getViaLocation(0)?.name to request().getViaDuration(0))
    }

    /** journeys-5: by default only stations become vias; with CONNECTION_OPTIONS_VIAS_TYPE ALL an address does too. */
    @Test
    fun addressIsViaOnlyWhenAllTypesAreAllowed() {
        val screen = ViaEditScreen()
        activity.screenNavigation().pushScreen(screen, 7)
        idle()
        val address = GeoPoint2("Hafenstraße 1", LocationKind.ADDRESS)
        // The handler is called as a function with a location and a flag; its last argument is an
        // empty lambda.
        val handler = ViaLocationHandler(screen.viewModel, screen, screen.viewModel) { _, _ -> }
        // the app's request lives as long as the process: an earlier test may have set its via
        screen.viewModel.request.value = (ConnectionRequestHolder.params.current as TalnolorRequestParams).withViaLocationAt(0, null)

        // With the default setting, an address is refused with a toast and the slot stays empty.
        handler(address, true)
        idle()
        assertEquals("Hafenstraße 1 can't be added as a via.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, screen.viewModel.request.value!!.getViaLocation(0))

        // Changes the loaded config's properties in place, after which the same address is
        // accepted.
        MainConfig.instance.properties.properties.setProperty("CONNECTION_OPTIONS_VIAS_TYPE", "ALL")
        handler(address, true)
        idle()
        assertEquals("Hafenstraße 1", screen.viewModel.request.value!!.getViaLocation(0)?.name)
    }

    /** journeys-5: a via set on the Vias screen is searched through: the connections listed on Home pass it. */
    @Test
    fun connectionsPassTheVia() {
        val home = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        val screen = ViaEditScreen()
        activity.screenNavigation().pushScreen(screen, 7)
        idle()
        // Clears via 0 of the shared request, so the added via takes the free slot.
        screen.viewModel.request.value = (ConnectionRequestHolder.params.current as TalnolorRequestParams).withViaLocationAt(0, null)
        addVia(screen, "brück", "Brückenau")
        // Back returns to Home with the via in the request.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        val root = (home.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        // Fills Start and then Destination. Each partial text is typed through SetText, then the
        // suggestion whose text is exactly the full name is waited for and clicked.
        for ((label, entry) in listOf("Start" to ("talnolor h" to "Talnolor Hbf"), "Destination" to ("wyspa" to "Wyspa Dworzec"))) {
            nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
                .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(entry.first))
            // Up to 200 rounds of 20 ms for the suggestion; the single below fails if it never
            // appears.
            for (i in 0 until 200) { if (nodes().any { texts(it) == listOf(entry.second) }) break; Thread.sleep(20); idle() }
            nodes().single { texts(it) == listOf(entry.second) && it.config.getOrNull(SemanticsActions.OnClick) != null }
                .config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }
        // connections stays null until the search has answered; its value is a Result, unwrapped
        // by getOrThrow below.
        for (i in 0 until 200) { if (home.viewModel.connections.value != null) break; Thread.sleep(20); idle() }
        val connections = home.viewModel.connections.value!!.getOrThrow()
        assertTrue(connections.isNotEmpty())
        // without the via the IC runs directly; through Brückenau the RE comes first
        for (connection in connections) assertTrue(connection.secL.any { it.arr == "Brückenau" || it.dep == "Brückenau" })
    }
}
