/*
 * Defines the connection search stack, which opens the home search screen under this stack's own
 * title instead of the home title.
 */
package de.talnolor.app.menu.navigationactions

import androidx.core.os.bundleOf
import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.HomeSearchScreen
import talnolor.ScreenNavigation

/**
 * Stack "connectionsearch": the connection search (HomeSearchScreen under this title).
 */
object ConnectionSearch : BackstackEntry("connectionsearch", R.string.haf_nav_title_connectionsearch, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        // The qualifier makes title refer to this stack's string resource inside apply; the screen
        // receives the resolved string, not the resource id.
        navigation.showScreen(HomeSearchScreen().apply { arguments = bundleOf("title" to activity.getString(this@ConnectionSearch.title)) }, this, 7)
    }
}
