package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.ScreenNavigation
import talnolor.TicketTabsFragment

/** Stack "tickets": the tickets tab (TicketTabsFragment: ticket overview and billing page). */
object Tickets : BackstackEntry("tickets", R.string.haf_nav_title_tickets, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        navigation.showScreen(TicketTabsFragment(), this, 7)
    }
}
