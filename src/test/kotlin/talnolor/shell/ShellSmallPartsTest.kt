package talnolor.shell

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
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
import talnolor.OfflineFallbackFragment
import talnolor.PermissionFragment
import talnolor.PermissionSettingsClickListener
import talnolor.ServiceViewModelFactory
import talnolor.ToastOnChangeObserver2
import talnolor.ViewModelEntryPoint
import talnolor.ViewModelFactory

/** Application that provides the view model entry point, as the app's graph does. */
class EntryPointApp : Application(), ViewModelEntryPoint {
    val made = mutableListOf<Fragment>()
    override fun factory() = ViewModelEntryPoint.Factory { fragment, args -> made.add(fragment); "vm of ${fragment.javaClass.simpleName} $args" }
}

class ServiceModel(val service: SpfService) : ViewModel()
class ServiceAppModel(app: Application, val service: SpfService) : AndroidViewModel(app)
class ArgsModel(app: Application, val args: Bundle) : AndroidViewModel(app)
class ArgsFragment : BundledViewModelFragment()

@RunWith(RobolectricTestRunner::class)
class ShellSmallPartsTest {

    private fun <F : Fragment> attach(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        return fragment
    }

    /** shell-16: the permission screen's button opens the app's system permission settings. */
    @Test
    fun permissionButtonOpensAppDetailsSettings() {
        val fragment = attach(PermissionFragment())
        PermissionSettingsClickListener(fragment).onClick(View(fragment.requireContext()))
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:de.talnolor.android", intent.dataString)
    }

    /** shell-17: the offline-fallback screen shows its hint as a toast. */
    @Test
    fun offlineFallbackChangeShowsHintToast() {
        val fragment = attach(OfflineFallbackFragment())
        ToastOnChangeObserver2(fragment).onChanged(Unit)
        assertEquals("No connection to the server. Offline data is shown.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun defaultColorsHaveTranslucentAccent() {
        val colors = AppColors.DefaultColors
        assertEquals(Color(0xFF4286F4), colors.accent)
        assertEquals(colors.accent.copy(alpha = 0.4f), colors.accentTranslucent)
    }

    /** shell-14: a fragment's view model comes from the factory of the app's entry point. */
    @Test
    @Config(application = EntryPointApp::class)
    fun viewModelFactoryUsesTheInjectedFactory() {
        val fragment = attach(Fragment())
        val vm = ViewModelFactory(fragment).invoke()
        assertEquals("vm of Fragment null", vm)
        assertSame(fragment, (RuntimeEnvironment.getApplication() as EntryPointApp).made.single())
    }

    @Test(expected = IllegalStateException::class)
    fun viewModelFactoryFailsWithoutEntryPoint() {
        ViewModelFactory(attach(Fragment())).invoke()
    }

    @Test
    fun serviceAndArgumentFactoriesPickTheConstructorByModelKind() {
        val service = SpfService()
        val factory = ServiceViewModelFactory(RuntimeEnvironment.getApplication(), service)
        assertSame(service, factory.create(ServiceModel::class.java).service)
        assertSame(service, factory.create(ServiceAppModel::class.java).service)
        val fragment = attach(ArgsFragment().apply { arguments = Bundle().apply { putInt("k", 7) } })
        val argsFactory = LazySupplier(2, fragment).invoke() as ViewModelProvider.Factory
        assertEquals(7, ViewModelProvider(fragment, argsFactory)[ArgsModel::class.java].args.getInt("k"))
    }
}
