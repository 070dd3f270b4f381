/*
 * Defines the history stack: when the navigation populates it, the stack shows a history fragment
 * as its screen.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.HistoryFragment
import talnolor.ScreenNavigation

/**
 * Stack "history": the station history (HistoryFragment).
 */
object History : BackstackEntry("history", R.string.haf_nav_title_history, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        // A new HistoryFragment instance is created on each populate call.
        navigation.showScreen(HistoryFragment(), this, 7)
    }
}
