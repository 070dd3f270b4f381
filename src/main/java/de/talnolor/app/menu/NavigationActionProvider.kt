/*
 * Resolves a tag to one of the app's navigation stack objects by scanning a fixed list; the XML
 * menu factory uses it to turn menu item tags into actions.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Departures
import de.talnolor.app.menu.navigationactions.History
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.app.menu.navigationactions.Tickets
import de.talnolor.app.menu.navigationactions.TrainSearch

object NavigationActionProvider {
    /**
     * firstOrNull returns the earliest match, so if two actions shared a tag the one listed first
     * would win; a null tag never matches, since tags are non-null.
     */
    private val actions = listOf(Home, ConnectionSearch, TrainSearch, TariffSearch, History, Tickets, Departures, LiveMap, MobilityMap, More)

    /** Null when no action has this tag. */
    fun getActionByTag(tag: String?): NavigationAction? = actions.firstOrNull { it.tag == tag }
}
