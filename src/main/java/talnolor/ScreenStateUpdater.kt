/*
 * After each navigation, hides the keyboard and closes the options menu. When there is a current
 * screen, it also sets the banner's visibility, refreshes the menu and brings the drawer, action
 * bar, title and bottom bar in line with that screen.
 */
package talnolor

import de.talnolor.utils.AppUtils

/**
 * Updates the screen state after a navigation.
 */
class ScreenStateUpdater(private val activity: NavigationActivity) : NavigationListener {

    override fun onNavigated() {
        activity.contentRoot?.let {
            AppUtils.hideKeyboard(activity, it)
        }
        activity.closeOptionsMenu()

        // With no current screen, only the keyboard and the options menu are handled.
        val currentScreen = activity.screenNavigation().currentScreen ?: return
        BannerHelper.setBannerVisible(activity, currentScreen.supportsNavigationBanner())

        // update actionbar buttons
        activity.invalidateOptionsMenu()

        val drawerManager = activity.navigationDrawerManager
        // An enabled drawer is closed and its swipe follows the screen; a disabled drawer is
        // switched off and loses swipe.
        if (activity.isDrawerEnabled() && drawerManager != null) {
            drawerManager.closeDrawer()
            drawerManager.setSwipeWhenDisabled(currentScreen.supportsNavigationDrawer())
            activity.updateDrawer()
        } else if (!activity.isDrawerEnabled() && drawerManager != null) {
            drawerManager.setDrawerEnabled(false)
            drawerManager.setSwipeWhenDisabled(false)
        }

        activity.updateActionBar(false)
        activity.updateTitle()
        activity.updateBottomBar()
    }
}
