package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.MoreFragment
import talnolor.ScreenNavigation

/** Stack "more": the more menu (MoreFragment) with the entries of config key MORE_SCREEN_ENTRIES. */
object More : BackstackEntry("more", R.string.haf_nav_title_more, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        navigation.showScreen(MoreFragment(), this, 7)
    }
}
