package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.PlaceholderScreen
import talnolor.ScreenNavigation

/**
 * Stack "connectionsearch". Its screen file does not compile yet, so it shows a PlaceholderScreen.
 */
object ConnectionSearch : BackstackEntry("connectionsearch", R.string.haf_nav_title_connectionsearch, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        navigation.showScreen(PlaceholderScreen.create(activity.getString(title)), this, 7)
    }
}
