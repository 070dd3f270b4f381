/*
 * Groups small shell checks run against the started app under Robolectric: the permissions and
 * component-catalog screens reached through the More menu, the offline hint toast, the default
 * accent colors and the view-model factories. openMoreEntry sets MORE_SCREEN_ENTRIES at runtime,
 * opens More from the drawer and taps its second entry, so each menu test only names the screen it
 * wants. The model classes at the top give the factories three constructor shapes: a service only,
 * an application plus a service, and an application plus a Bundle.
 */
package talnolor.shell

import android.app.Application
import android.os.Bundle
import android.provider.Settings
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertTrue
import talnolor.ComponentCatalogScreen
import talnolor.ConfigStore
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.service.SpfService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import talnolor.AppColors
import talnolor.BundledViewModelFragment
import talnolor.LazySupplier
import talnolor.PermissionFragment
import talnolor.ServiceViewModelFactory

class ServiceModel(val service: SpfService) : ViewModel()
class ServiceAppModel(app: Application, val service: SpfService) : AndroidViewModel(app)
class ArgsModel(app: Application, val args: Bundle) : AndroidViewModel(app)
/**
 * Its arguments reach ArgsModel through LazySupplier in the factory test.
 */
class ArgsFragment : BundledViewModelFragment()

@RunWith(RobolectricTestRunner::class)
class ShellSmallPartsTest {

    /**
     * Adds the fragment with tag "f" and no container on a fresh activity; commitNow ensures it is
     * attached when this returns.
     */
    private fun <F : Fragment> attach(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        return fragment
    }

    /** Opens the more menu's entry [key] in the started app and returns the app. */
    private fun openMoreEntry(key: String) = Robolectric.buildActivity(TalnolorApp::class.java).setup().get().also { it.openMoreEntry(key) }

    /** shell-16: the more menu's Permissions screen has a button that opens the app's system permission settings. */
    @Test
    fun permissionButtonOpensAppDetailsSettings() {
        val app = openMoreEntry("permissions")
        assertEquals("Permissions", app.title)
        val screen = app.screenNavigation().getCurrentScreen() as PermissionFragment
        (screen.requireView() as ViewGroup).getChildAt(1).performClick()
        // Drains the activities the app started, skipping the permission request fired at startup,
        // and takes the first other one; first throws if none remains.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The data URI names the app's own package.
        assertEquals("package:de.talnolor.android", intent.dataString)
    }

    /** shell-11: the more menu's Components entry shows the design-system catalog, each entry under its header. */
    @Test
    fun componentCatalogShowsItsEntries() {
        val app = openMoreEntry("catalog")
        assertEquals("Components", app.title)
        val screen = app.screenNavigation().getCurrentScreen() as ComponentCatalogScreen
        val root = (screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        // Unmerged semantics list every text node of the catalog separately, so each entry's text
        // can be found.
        val shown = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        assertTrue(shown.containsAll(listOf("NavigationBarTop", "ButtonOutline", "HeroCard")))
    }

    /** shell-17: with offline data (OFFLINE_MODE), a start whose server info can't be had tells that offline data is shown. */
    @Test
    fun offlineStartShowsTheFallbackHint() {
        // Holds a free port until OFFLINE_MODE is set and then closes it, so the server-info
        // request goes to a port with no listener.
        val closing = java.net.ServerSocket(0)
        System.setProperty("hci.url", "http://127.0.0.1:${closing.localPort}/none")
        try {
            // Clears any server info kept from earlier, so this start has none to reuse.
            ConfigStore.serverInfo = null
            Robolectric.buildActivity(TalnolorApp::class.java).setup()
            MainConfig.instance.properties.properties.setProperty("OFFLINE_MODE", "true")
            closing.close()
            // The toast appears only after the failed request, so this waits for it instead of
            // idling once.
            idleUntil { ShadowToast.getLatestToast() != null }
            assertEquals("No connection to the server. Offline data is shown.", ShadowToast.getTextOfLatestToast())
        } finally {
            System.clearProperty("hci.url")
        }
    }

    @Test
    fun defaultColorsHaveTranslucentAccent() {
        val colors = AppColors.DefaultColors
        assertEquals(Color(0xFF4286F4), colors.accent)
        // The translucent accent is the same color with alpha set to 0.4.
        assertEquals(colors.accent.copy(alpha = 0.4f), colors.accentTranslucent)
    }

    @Test
    fun serviceAndArgumentFactoriesPickTheConstructorByModelKind() {
        val service = SpfService()
        val factory = ServiceViewModelFactory(RuntimeEnvironment.getApplication(), service)
        // assertSame shows the factory passes the very service instance to both constructor
        // shapes.
        assertSame(service, factory.create(ServiceModel::class.java).service)
        assertSame(service, factory.create(ServiceAppModel::class.java).service)
        val fragment = attach(ArgsFragment().apply { arguments = Bundle().apply { putInt("k", 7) } })
        // The cast fails unless LazySupplier returns a ViewModelProvider.Factory; the model then
        // receives the fragment's arguments, so the 7 stored under "k" comes back.
        val argsFactory = LazySupplier(2, fragment).invoke() as ViewModelProvider.Factory
        assertEquals(7, ViewModelProvider(fragment, argsFactory)[ArgsModel::class.java].args.getInt("k"))
    }
}

/** Opens the More menu's entry [key] (listed after "about") from the app's drawer. */
fun TalnolorApp.openMoreEntry(key: String) {
    // Overrides the entry list so More shows "about" first and key second, which is why the row at
    // position 1 is clicked below.
    MainConfig.instance.properties.properties.setProperty("MORE_SCREEN_ENTRIES", "about, $key")
    val drawer = requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
    // Picks the drawer row whose adapter item is "More"; first throws if no row matches.
    drawer.performItemClick(null, (0 until drawer.count).first { drawer.adapter.getItem(it) == "More" }, 0)
    shadowOf(Looper.getMainLooper()).idle()
    (screenNavigation().getCurrentScreen()!!.requireView() as ListView).performItemClick(null, 1, 0)
    shadowOf(Looper.getMainLooper()).idle()
}
