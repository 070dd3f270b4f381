package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.ScreenNavigation
import talnolor.TariffSearchFragment

/**
 * Stack "tariffsearch": the tariff search (TariffSearchFragment), from the drawer and the
 * ACTION_SHOW_STACK intent of haf.TickeosInitializer.
 */
object TariffSearch : BackstackEntry("tariffsearch", R.string.haf_nav_title_tariffsearch, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        navigation.showScreen(TariffSearchFragment(), this, 7)
    }
}
