package talnolor.journeys

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.HistoryFragment
import talnolor.StationTableOverviewFragment
import talnolor.TabArguments
import talnolor.TabType

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Field initializers run in declaration order, so the property is set before the activity
     * below is built.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
    private val activity = controller.get()

    @After
    fun stop() {
        // Clearing the property and stopping the server lets the next test's instance start its
        // own server.
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun show(stack: String) {
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", stack))
        // Idling runs the queued navigation, so callers see the new screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openBoard(station: String) {
        show("departures")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's views level by level, where each generation is the children of the
        // previous level's view groups; an empty level becomes null and ends the sequence. The
        // first EditText found receives the station.
        generateSequence(listOf(dialog.window!!.decorView)) { level ->
            level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first().setText(station)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The history screen's entries (tappable texts) in their order. */
    private fun entries(): List<Pair<String, () -> Unit>> {
        if (activity.screenNavigation().getCurrentScreen() !is HistoryFragment) show("history")
        val screen = activity.screenNavigation().getCurrentScreen() as HistoryFragment
        val root = (screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        // Uses merged semantics and keeps only clickable nodes with exactly one text, since
        // singleOrNull drops the others. Navigation labels and the star texts are then filtered
        // out.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.let { it to { node.config[SemanticsActions.OnClick].action!!.invoke(); Unit } } }
            .filter { it.first != "History" && it.first !in listOf("Home", "Connections", "Train search", "☆", "★") }
    }

    /** journeys-3: the stations whose boards were opened are listed, the latest first; a tapped one opens its board's info tab and moves up. */
    @Test
    fun storedStationIsReopenedOnItsInfoTab() {
        // the history lives as long as the process: entries of earlier tests may follow these
        openBoard("Brückenau")
        openBoard("Talnolor Nord")
        openBoard("Brückenau")
        openBoard("Talnolor Hbf")
        // Brückenau, opened twice, is listed once, behind Hbf and ahead of Nord; take(3) ignores
        // entries left over from earlier tests.
        assertEquals(listOf("Talnolor Hbf", "Brückenau", "Talnolor Nord"), entries().map { it.first }.take(3))

        entries().single { it.first == "Talnolor Nord" }.second()
        shadowOf(Looper.getMainLooper()).idle()
        val board = activity.screenNavigation().getCurrentScreen() as StationTableOverviewFragment
        val tabs = board.requireArguments().getParcelable<TabArguments>("ARG_TABS")!!
        assertEquals(listOf(TabType.INFO), tabs.tabs)
        assertEquals("Talnolor Nord", board.requireView().requireViewById<TextView>(R.id.root_location_head).text.toString())

        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back returns to the history, where the tapped Talnolor Nord now leads.
        assertEquals(listOf("Talnolor Nord", "Talnolor Hbf", "Brückenau"), entries().map { it.first }.take(3))
    }
}
