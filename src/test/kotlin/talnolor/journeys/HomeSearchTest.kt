package talnolor.journeys

import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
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
import talnolor.HomeSearchScreen
import de.talnolor.app.menu.navigationactions.ConnectionSearch

@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val screen = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
    private val root = (screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun field(label: String) = nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun type(label: String, text: String) {
        field(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idleUntil { nodes().none { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null } }
    }

    private fun tap(text: String) {
        nodes().single { texts(it) == listOf(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); if (done()) return }
    }

    private fun clickable() = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null }.flatMap(::texts)

    /** journeys-1/journeys-2: on the Home tab the user types start and destination, picks from the HCI suggestions. */
    @Test
    fun typedStartAndDestinationArePickedFromSuggestions() {
        assertEquals("Home", activity.title)
        type("Start", "talno")
        assertTrue(clickable().containsAll(listOf("Talnolor Hbf", "Talnolor Nord")))
        tap("Talnolor Nord")
        assertEquals("Talnolor Nord", screen.viewModel.formState.startLocation.value?.name)
        assertTrue(field("Destination").config[SemanticsProperties.Focused])

        type("Destination", "brück")
        tap("Brückenau")
        assertEquals(listOf("Talnolor Nord", "Brückenau"), listOf(screen.viewModel.formState.startText.value, screen.viewModel.formState.destinationText.value))
    }

    /** journeys-1: in the Connections tab, start and destination picked, the connections between them are listed. */
    @Test
    fun connectionsTabListsTheConnectionsOfStartAndDestination() {
        activity.screenNavigation().setStack(ConnectionSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val connections = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        assertEquals("Connections", activity.title)
        val root = (connections.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        fun enter(label: String, text: String, pick: String) {
            nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            idleUntil { nodes().any { texts(it) == listOf(pick) } }
            nodes().single { texts(it) == listOf(pick) && it.config.getOrNull(SemanticsActions.OnClick) != null }
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        enter("Destination", "wyspa", "Wyspa Dworzec")
        enter("Start", "seewinkel", "Seewinkel Bahnhof")
        idleUntil { connections.viewModel.connections.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        // the direct IC first; before 09:10 also the one with a change at Talnolor Hbf
        assertEquals("12:37 Seewinkel Bahnhof → 13:30 Wyspa Dworzec", nodes().flatMap(::texts).first { "→" in it })
        assertTrue("IC 204 · 0 changes" in nodes().flatMap(::texts))
    }

    /** journeys-2: a failed location search shows its message instead of suggestions. */
    @Test
    fun failedSearchShowsTheMessage() {
        server.stop()
        type("Start", "talno")
        idleUntil { "An unknown error has occurred." in nodes().flatMap(::texts) }
        assertTrue("An unknown error has occurred." in nodes().flatMap(::texts))
        assertEquals(null, screen.viewModel.formState.suggestions.value)
    }
}
