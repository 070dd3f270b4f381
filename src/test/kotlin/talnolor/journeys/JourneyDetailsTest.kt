/*
 * Robolectric tests of the journey details screen, run against an HciStandIn server whose URL each
 * test instance publishes through the hci.url system property and clears after the test. The UI
 * tests reach the details in three ways: through the train search's result dialog, through a
 * station board tap, or by a direct create call. They then read the Compose semantics tree through
 * nodes and texts, and act on it through click. The last three tests call StopSlices.progress and
 * StopTime.toLabel directly with fixed times, without a screen.
 */
package talnolor.journeys

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import android.widget.ListView
import talnolor.GeoPoint2
import talnolor.HciJourneyStop
import talnolor.StationTableFactory
import talnolor.StationTableOverviewFragment
import talnolor.TabArguments
import talnolor.TabType
import talnolor.JourneyDetailsFragment
import talnolor.MessageDetailsScreen
import talnolor.RealTimeVariant
import talnolor.StopProgressState.APPROACHING
import talnolor.StopProgressState.CURRENT
import talnolor.StopProgressState.FUTURE
import talnolor.StopProgressState.PASSED
import talnolor.StopSlices
import talnolor.StopTime
import talnolor.TextToken
import talnolor.TimeDisplayMode
import talnolor.TimeValue
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class JourneyDetailsTest {
    /**
     * Declared before activity, so fields initialise in this order and the property is already set
     * when the activity below is built and set up.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    /**
     * setup() drives the activity through create, start and resume, so its screen navigation can
     * be used at once.
     */
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        // Cleared before the server stops, so the property does not outlive this test's server.
        System.clearProperty("hci.url")
        server.stop()
    }

    /**
     * Runs every task queued on the main looper so far, so that a UI action's resulting screen
     * changes are applied before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Top screen of the navigation stack, which may be null, hence the !! where its view is
     * needed.
     */
    private fun current() = activity.screenNavigation().getCurrentScreen()

    /**
     * The fragment's view is a ComposeView whose first child is the Compose root. Merged semantics
     * fold a row's texts into one node, which is why a whole stop row appears as one string in the
     * assertions.
     */
    private fun nodes(screen: JourneyDetailsFragment): List<SemanticsNode> =
        ((screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Joins a node's Text values and its content descriptions into one list; a missing property
     * adds nothing, so a node with neither gives an empty list.
     */
    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Clicks the first node that has an OnClick action and any string containing text as a
     * substring; first throws if none matches, failing the test.
     */
    private fun click(screen: JourneyDetailsFragment, text: String) {
        nodes(screen).first { node -> texts(node).any { text in it } && node.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Idles so the navigation or state change started by the click is applied before the
        // caller checks current().
        idle()
    }

    /** journeys-13: a journey found by the train search opens its details: stops with realtime, a stop's message opens in full, the monitor switch has its changes pushed. */
    @Test
    fun journeyFromTheTrainSearchShowsItsStops() {
        activity.screenNavigation().setStack(TrainSearch)
        idle()
        val search = current()!!.requireView()
        search.requireViewById<EditText>(R.id.trainsearch_input_start).setText("RE 4711")
        search.requireViewById<Button>(R.id.trainsearch_button_search).performClick()
        // The search answers with a dialog listing the matching journeys; the wait ends once any
        // dialog has been shown.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val results = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Taps the first journey of the result list, which should open its details.
        shadowOf(results).performItemClick(0)
        idle()

        // The cast fails the test if the tap did not lead to the details screen.
        val details = current() as JourneyDetailsFragment
        assertEquals("RE 4711", details.title)
        // The last stop's row appearing marks the details as loaded, so the tree is read only
        // after that.
        idleUntil { nodes(details).any { node -> texts(node).any { it.startsWith("Seewinkel Bahnhof") } } }
        val all = nodes(details).flatMap(::texts)
        // Stop rows are the strings with an Arrival or Departure part. Cutting each at the first
        // of those words leaves the stop name, so this checks all four stops and their order.
        assertEquals(listOf("Talnolor Hbf", "Talnolor Nord", "Brückenau", "Seewinkel Bahnhof"), all.filter { it.contains(" Arrival ") || it.contains(" Departure ") }.map { it.substringBefore(" Arrival ").substringBefore(" Departure ") })
        // One merged stop row: planned 08:06 and 08:07 against expected 08:11 and 08:12, which
        // makes 5 minutes late.
        assertTrue(all.contains("Talnolor Nord Arrival 08:06, expected 08:11 Departure 08:07, expected 08:12 5 min late"))
        // The delay is also asserted as a string of its own in the merged tree.
        assertTrue(all.contains("5 min late"))

        // Matched by substring, so any clickable node containing these words qualifies.
        click(details, "Replacement platform")
        assertTrue(current() is MessageDetailsScreen)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        // Fragment equality is identity, so this checks that the very same details fragment is on
        // top again after back, not a new one.
        assertEquals(details, current())
        // The monitor switch is the first node carrying a ToggleableState; invoking its OnClick
        // switches monitoring on.
        nodes(details).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { server.monitors.isNotEmpty() }
        // The recorded value for this journey lists the change kinds pushed: delays and
        // cancellations.
        assertEquals("DELAY,CANCEL", server.monitors["RE 4711"])
    }

    /** journeys-13: a departure tapped on a station board opens its details, travelled from that station on. */
    @Test
    fun departureOfABoardIsTravelledFromItsStation() {
        activity.screenNavigation().pushScreen(StationTableFactory.createScreen(TabArguments(listOf(TabType.DEPARTURE), TabType.DEPARTURE), GeoPoint2("Talnolor Nord"), null), 7)
        idle()
        val board = current() as StationTableOverviewFragment
        lateinit var list: ListView
        // The departure tab's fragment view is a ListView. The wait ends once it exists and has
        // rows, and list is assigned in the same step for the tap below.
        idleUntil { board.tabItems[0].fragment.view?.let { list = it as ListView; list.count > 0 } == true }
        // Taps the row whose text names the RE 4711; first fails the test if no row does.
        shadowOf(list).performItemClick((0 until list.count).first { (list.adapter.getItem(it) as String).contains("RE 4711") })
        idle()

        val details = current() as JourneyDetailsFragment
        idleUntil { nodes(details).any { node -> texts(node).any { it.startsWith("Seewinkel Bahnhof") } } }
        val all = nodes(details).flatMap(::texts)
        // The entry stop is the board's station, not the journey's first stop.
        assertTrue(all.any { it.startsWith("Entry stop: Talnolor Nord") })
        assertFalse(all.any { it.startsWith("Entry stop: Talnolor Hbf") })
    }

    /** journeys-13: a journey the server does not know shows the error, without a retry (the answer would not change). */
    @Test
    fun unknownJourneyShowsTheErrorWithoutRetry() {
        activity.screenNavigation().pushScreen(JourneyDetailsFragment.create("ICE 1"), 7)
        idle()
        val details = current() as JourneyDetailsFragment
        // The wait ends once the error state with its Try again node is shown.
        idleUntil { nodes(details).any { node -> texts(node).contains("Try again") } }
        val retry = nodes(details).first { texts(it).contains("Try again") }
        // Disabled semantics mark the retry as not actionable, so the error stands without a
        // usable retry.
        assertTrue(retry.config.contains(SemanticsProperties.Disabled))
    }

    /** journeys-13: the progress at each stop follows the realtime times; the last stop counts as passed once reached. */
    @Test
    fun progressFollowsTheRealtimeTimes() {
        // A has only a departure, planned 08:00 with realtime 08:05. D has only a planned arrival
        // at 08:50. B and C pass their times positionally.
        val stops = listOf(
            HciJourneyStop("A", dTimeS = "080000", dTimeR = "080500"),
            HciJourneyStop("B", "080600", "080700", "081100", "081200"),
            HciJourneyStop("C", "082500", "082600"),
            HciJourneyStop("D", aTimeS = "085000"),
        )
        // The time is given in minutes since midnight: 7 * 60 is 07:00, before every time, so each
        // stop is future.
        assertEquals(listOf(FUTURE, FUTURE, FUTURE, FUTURE), StopSlices.progress(stops, 7 * 60))
        // At 08:10 (490) A's realtime departure 08:05 lies behind, so A is passed. B is still
        // approaching and only becomes current at 08:11, so its progress follows realtime rather
        // than a planned time.
        assertEquals(listOf(PASSED, APPROACHING, FUTURE, FUTURE), StopSlices.progress(stops, 8 * 60 + 10))
        assertEquals(listOf(PASSED, CURRENT, FUTURE, FUTURE), StopSlices.progress(stops, 8 * 60 + 11))
        // At 08:50 (530), the last stop's arrival, every stop including D counts as passed.
        assertEquals(listOf(PASSED, PASSED, PASSED, PASSED), StopSlices.progress(stops, 8 * 60 + 50))
    }

    /** journeys-13: a time is shown as planned time and delay, planned and realtime time, or realtime time with the icon; cancelled times are struck. */
    @Test
    fun timeLabelsByDisplayMode() {
        val context = RuntimeEnvironment.getApplication()
        // Planned 23:58 with realtime 00:03: the realtime is read as the next day, so the delay is
        // +5 rather than nearly a day early.
        val late = StopTime(TimeValue(23, 58), TimeValue(0, 3), false, true)
        assertEquals("+5", late.toLabel(context, TimeDisplayMode.Delta, TextToken.BODY3_DEFAULT, RealTimeVariant.BODY3).realtime)
        assertEquals("00:03", late.toLabel(context, TimeDisplayMode.Absolute, TextToken.BODY3_DEFAULT, RealTimeVariant.BODY3).realtime)
        // In Icon mode the label's time is the realtime and the icon flag is set.
        val icon = late.toLabel(context, TimeDisplayMode.Icon, TextToken.BODY3_DEFAULT, RealTimeVariant.ICON)
        assertEquals("00:03", icon.time)
        assertTrue(icon.realtimeIcon)
        // Without a realtime value the Delta label has no realtime text; this time is also struck.
        val unknown = StopTime(TimeValue(8, 0), null, true, true).toLabel(context, TimeDisplayMode.Delta, TextToken.BODY3_DEFAULT, RealTimeVariant.BODY3)
        assertEquals(null, unknown.realtime)
        assertTrue(unknown.struck)
        // With a realtime equal to the planned time and these flags, no realtime icon is shown.
        assertFalse(StopTime(TimeValue(8, 0), TimeValue(8, 0), false, false).toLabel(context, TimeDisplayMode.Icon, TextToken.BODY3_DEFAULT, RealTimeVariant.BODY3).realtimeIcon)
    }

    /** journeys-13: a stop planned just after midnight that runs a few minutes early (realtime before midnight) is early, not a day late. */
    @Test
    fun earlyRunOverMidnightIsNoDayLate() {
        val context = RuntimeEnvironment.getApplication()
        // Planned 00:02 with realtime 23:58 the day before gives -4, not 1436 (a day minus four
        // minutes).
        val early = StopTime(TimeValue(0, 2), TimeValue(23, 58), false, true)
        assertEquals(-4, early.delayMinutes)
        assertEquals("-4", early.toLabel(context, TimeDisplayMode.Delta, TextToken.BODY3_DEFAULT, RealTimeVariant.BODY3).realtime)
    }
}
