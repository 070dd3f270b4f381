package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.ScreenNavigation
import talnolor.TalnolorViewFragment

/** Stack "livemap": the map screen (TalnolorViewFragment), from the drawer and through openMap. */
object LiveMap : BackstackEntry("livemap", R.string.haf_nav_title_livemap, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        navigation.showScreen(TalnolorViewFragment().apply { arguments = TalnolorViewFragment.createArguments("livemap") }, this, 7)
    }
}
