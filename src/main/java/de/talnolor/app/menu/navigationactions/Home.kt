/*
 * Defines the default stack, whose tag "default" is what NavigationActionProvider matches;
 * populating it shows a home search screen.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.HomeSearchScreen
import talnolor.ScreenNavigation

/**
 * Stack "default": the home search (HomeSearchScreen).
 */
object Home : BackstackEntry("default", R.string.haf_nav_title_home, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        // Unlike ConnectionSearch, no title argument is set here, so the screen gets no arguments
        // bundle.
        navigation.showScreen(HomeSearchScreen(), this, 7)
    }
}
