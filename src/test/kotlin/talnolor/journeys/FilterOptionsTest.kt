package talnolor.journeys

import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import talnolor.FilterOptionsFragment
import talnolor.HomeSearchScreen
import talnolor.TalnolorFragment
import android.os.Bundle
import de.talnolor.utils.JsonParcel

@RunWith(RobolectricTestRunner::class)
class FilterOptionsTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nodes(screen: TalnolorFragment) = ((screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest)
        .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Opens the product filter dialog from the Home tab; gives it with its options' tick states. */
    private fun openFilter(home: HomeSearchScreen): Pair<FilterOptionsFragment, Map<String, Boolean>> {
        // Picks the one clickable node whose only text is "Products".
        click(nodes(home).single { texts(it) == listOf("Products") && it.config.getOrNull(SemanticsActions.OnClick) != null })
        val dialog = activity.screenNavigation().getCurrentScreen() as FilterOptionsFragment
        idle()
        // For each toggleable node, finds its row's label and maps it to whether the box is On,
        // e.g. an unticked "Bus" row gives "Bus" to false; single() fails if the label node
        // carries more than one text.
        val ticks = nodes(dialog).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .associate { box -> nodes(dialog).first { n -> n.boundsInRoot.center.y in box.boundsInRoot.top..box.boundsInRoot.bottom && texts(n).isNotEmpty() }.let(::texts).single() to (box.config[SemanticsProperties.ToggleableState] == ToggleableState.On) }
        return dialog to ticks
    }

    /** journeys-7: the product filter dialog shows the server's options with their defaults; the user ticks one and applies; the map comes back and is shown again. */
    @Test
    fun tickedOptionsAreReturned() {
        for (i in 0 until 200) { if (ConfigStore.serverInfo != null) break; Thread.sleep(20); idle() }
        val home = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        val (dialog, ticks) = openFilter(home)
        assertEquals(mapOf("Long-distance train" to true, "Regional train" to true, "Bus" to false), ticks)

        // By default exactly one option is unticked, so single() finds it.
        click(nodes(dialog).single { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off })
        click(nodes(dialog).single { texts(it) == listOf("Apply") })
        assertEquals(home, activity.screenNavigation().getCurrentScreen())
        // After Apply, Home holds the options keyed by strings, with 1 for each ticked one; all
        // three are now ticked.
        assertEquals(mapOf("1" to 1, "2" to 1, "4" to 1), home.productOptions)

        // Reopening shows the applied ticks, not the server defaults.
        assertEquals(mapOf("Long-distance train" to true, "Regional train" to true, "Bus" to true), openFilter(home).second)
    }

    /** journeys-7: saved options that come as JSON text (the arguments after a process restart) replace the defaults; the root filter picks the group. */
    @Test
    fun optionsFromJsonText() {
        for (i in 0 until 200) { if (ConfigStore.serverInfo != null) break; Thread.sleep(20); idle() }
        val dialog = FilterOptionsFragment()
        // "rootFilterId" picks the "PROD" group; "modifiedOptions" carries the saved values as
        // JSON text inside a JsonParcel.
        dialog.arguments = Bundle().apply {
            putString("rootFilterId", "PROD")
            putParcelable("modifiedOptions", JsonParcel(JsonParcel.Payload.FromBundle("{\"1\":0,\"4\":1}")))
        }
        activity.screenNavigation().pushScreen(dialog, 7)
        idle()
        // The values equal the JSON exactly, so option "2", absent from it, gets no default entry
        // here.
        assertEquals(mapOf("1" to 0, "4" to 1), dialog.viewModel.values.value)
        // Checks only the first and third toggles against "1" to 0 and "4" to 1: the first must be
        // Off, the third On.
        assertEquals(listOf(false, true), nodes(dialog).mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }.map { it == ToggleableState.On }.let { listOf(it[0], it[2]) })
    }
}
