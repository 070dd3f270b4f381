package talnolor.stations

import talnolor.shell.openMoreEntry
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import org.robolectric.fakes.RoboMenuItem
import stubs.files.MapFilesStandIn
import talnolor.NetworkMapScreen
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkMapsTest {
    // WorkManager is a static singleton: each test's downloads run in its own app's files
    init {
        RuntimeEnvironment.getApplication().let { WorkManagerImpl.setDelegate(WorkManagerImpl(it, Configuration.Builder().setDefaultProcessName(it.packageName).build())) }
    }
    private val server = MapFilesStandIn().start().also { System.setProperty("networkplans.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        System.clearProperty("networkplans.url")
        WorkManagerImpl.setDelegate(null)
        server.stop()
    }

    /** The more menu's Network maps entry: the screen and its list. */
    private fun openNetworkMaps(): RecyclerView {
        activity.openMoreEntry("networkmaps")
        val screen = activity.screenNavigation().getCurrentScreen() as NetworkMapScreen
        return screen.requireView().requireViewById(R.id.list_networkplans)
    }

    private fun refresh() {
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.string.haf_refresh))
    }

    private fun texts(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    private fun View.findText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).findText(text) })

    /** stations-maps-9: from the more menu the user opens the network maps, refreshes them from the plan server and browses the plans by group. */
    @Test
    fun networkMapsRefreshed() {
        val list = openNetworkMaps()
        assertEquals(listOf("No network maps yet. Pull down to load them."), texts(list))

        refresh()
        idleUntil { list.childCount > 1 }
        // with the network map configuration loaded, the tagged night plan is left out
        assertEquals(listOf("Rail", "Regional rail network", "City", "City bus network"), texts(list))
        assertEquals(false, (list.parent as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).isEnabled)
    }

    /** stations-maps-10: the refresh downloads the plans and then loads the line network (network map configuration) again. */
    @Test
    fun lineNetworkReloaded() {
        val list = openNetworkMaps()
        idleUntil { talnolor.ConfigStore.networkMap.value != null }
        File(activity.filesDir, "networkmap_config.json").writeText("""[{"id": "rail", "name": "Regional rail network"}]""")
        refresh()
        idleUntil { talnolor.ConfigStore.networkMap.value?.map { it.id } == listOf("rail") }
        assertEquals(true, File(activity.filesDir, "networkplans.json").exists())
        assertEquals(listOf("Rail", "Regional rail network", "City", "City bus network"), texts(list))
    }

    /** stations-maps-9: a failed download keeps the stored plans and tells why in a snackbar. */
    @Test
    fun serverErrorShown() {
        File(activity.filesDir, "networkplans.json").delete()
        val list = openNetworkMaps()
        server.failWith = 500
        refresh()
        idleUntil { activity.window.decorView.findText("The network map server reported an error.") }
        assertEquals(listOf("No network maps yet. Pull down to load them."), texts(list))
    }
}
