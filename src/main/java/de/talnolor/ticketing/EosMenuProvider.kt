package de.talnolor.ticketing

import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.factory.NavigationMenuProvider

/** The app's drawer menu around the library's screens, where one item stays marked. */
open class EosMenuProvider(actions: List<NavigationAction>) : NavigationMenuProvider(actions) {
    var fixedTag: String? = null
        private set

    fun setFixedTag(tag: String) {
        fixedTag = tag
    }
}
