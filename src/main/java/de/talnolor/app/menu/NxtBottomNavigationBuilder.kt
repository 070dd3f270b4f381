package de.talnolor.app.menu

import android.content.Context
import de.talnolor.app.menu.factory.XmlBasedMenuFactory

/**
 * Builds the entries of the (Compose) bottom navigation, in display order, from the menu
 * resource "bottom".
 */
class NxtBottomNavigationBuilder {
    fun getEntries(context: Context): List<NavigationAction> = XmlBasedMenuFactory(context, "bottom").readActions()
}
