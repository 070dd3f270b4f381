package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import de.talnolor.main.TalnolorApp
import de.talnolor.navigation.view.LiveNavigationBanner
import de.talnolor.navigation.view.NavigationBannerView

/**
 * Keeps the live navigation banner of [activity] in line with the screens: each screen that comes
 * hands the banner the running navigation (NavigationManager) and shows it where the screen
 * allows the banner.
 */
class NavigationBannerAttachListener(private val banner: LiveNavigationBanner, private val activity: TalnolorApp) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        val view = bannerView(banner) ?: return
        view.talnolorViewNavigation = activity.screenNavigation()
        val service = NavigationManager.instance.getNavigationService() ?: return
        val serviceRef = java.lang.ref.WeakReference(service)
        view.updateNavigationState(states.getOrPut(service) { NavigationState(service.connection, { serviceRef.get()?.engine?.running == true }, { serviceRef.get()?.engine?.stop() }) })
        view.setNavigationActivated(fragment !is TalnolorFragment || fragment.supportsNavigationBanner())
    }

    private fun bannerView(view: View): NavigationBannerView? = when (view) {
        is NavigationBannerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { bannerView(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        /** One state per running navigation: its banner listens to it once. */
        private val states = java.util.WeakHashMap<NavigationService, NavigationState>()
    }
}
