package talnolor.journeys

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.FavoriteLocationScreen
import talnolor.GeoPoint2
import talnolor.HistoryFragment
import talnolor.TalnolorFragment

@RunWith(RobolectricTestRunner::class)
class FavoriteLocationTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
    private val activity = controller.get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(stack: String) {
        // The intent goes to the running activity; "EXTRA_STACK" names the tab to show, here
        // "departures" or "history".
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", stack))
        idle()
    }

    private fun openBoard(station: String) {
        show("departures")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's view tree one level at a time: each step gives the children of the
        // previous level's ViewGroups and returns null once a level is empty, which ends the
        // sequence; the first EditText found breadth-first takes the station name.
        generateSequence(listOf(dialog.window!!.decorView)) { level ->
            level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first().setText(station)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun nodes(screen: TalnolorFragment) = ((screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest)
        .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The history's clickable texts: each entry's name followed by its star. */
    private fun history(): List<SemanticsNode> {
        // Switches to the history only when it is not already current, so repeated calls keep the
        // same screen.
        if (activity.screenNavigation().getCurrentScreen() !is HistoryFragment) show("history")
        // Keeps only clickable nodes with exactly one text; the star lookup relies on this list
        // running name, star, name, star.
        return nodes(activity.screenNavigation().getCurrentScreen()!!).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).size == 1 }
    }

    /**
     * The star is the node right after the entry's name; if the name is absent, indexOfFirst gives
     * -1 and index 0, the first node, is returned.
     */
    private fun starOf(name: String) = history().let { list -> list[list.indexOfFirst { texts(it) == listOf(name) } + 1] }

    /** journeys-4: from the history's star the user gives a station an alias and quick access; it is saved as favourite, a second alias of it too. */
    @Test
    fun historyStationIsSavedAsQuickAccessFavourite() {
        // Opening the board is what the test relies on to put the station into the history, so
        // that it has a star to click.
        openBoard("Seewinkel Bahnhof")
        click(starOf("Seewinkel Bahnhof"))
        val editor = activity.screenNavigation().getCurrentScreen() as FavoriteLocationScreen
        assertEquals("Seewinkel Bahnhof", editor.viewModel.displayName.value)

        nodes(editor).single { "Alias" in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Oma"))
        // The editor is expected to show exactly one toggle, the quick access switch; single()
        // fails if another appears.
        click(nodes(editor).single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null })
        idle()
        click(nodes(editor).single { texts(it) == listOf("Save favourite") })

        // saved: back on the history, the entry under its alias, starred
        assertTrue(activity.screenNavigation().getCurrentScreen() is HistoryFragment)
        assertEquals("★", texts(starOf("Oma")).single())
        // Exactly one favourite entry for this station may exist in the location history; its
        // alias and quick access membership are checked next.
        val stored = History.locationHistory.items.single { it.isFavorite && (it.data as SmartLocation).location.name == "Seewinkel Bahnhof" }
        assertEquals("Oma", (stored.data as SmartLocation).alias)
        assertTrue(History.quickAccessLocationHistory.items.contains(stored))
        assertTrue(History.isFavorite(GeoPoint2("Seewinkel Bahnhof")))
    }
}
