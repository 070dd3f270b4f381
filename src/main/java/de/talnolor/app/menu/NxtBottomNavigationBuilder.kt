package de.talnolor.app.menu

import android.content.Context
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.TrainSearch

/**
 * Builds the entries of the (Compose) bottom navigation, in display order.
 */
class NxtBottomNavigationBuilder {
    fun getEntries(context: Context): List<NavigationAction> = listOf(Home, ConnectionSearch, TrainSearch)
}
