package de.talnolor.app.menu.factory

import android.content.Context
import android.content.res.XmlResourceParser
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.ticketing.EosMenuProvider
import talnolor.NavigationActivity

/**
 * Builds a navigation menu from the menu resource res/xml/<name>.xml, whose <item tag="..."/>
 * elements name navigation actions in display order. Tags no action has are left out, so the
 * menu shows only the stacks that exist.
 */
class XmlBasedMenuFactory(private val context: Context, private val name: String) {

    fun readActions(): List<NavigationAction> {
        val parser = context.resources.getXml(context.resources.getIdentifier(name, "xml", context.packageName))
        val actions = mutableListOf<NavigationAction>()
        parser.use {
            while (it.next() != XmlResourceParser.END_DOCUMENT) {
                if (it.eventType == XmlResourceParser.START_TAG && it.name == "item") {
                    NavigationActionProvider.getActionByTag(it.getAttributeValue(null, "tag"))?.let(actions::add)
                }
            }
        }
        return actions
    }

    /** The main activity's drawer shows stacks in place; elsewhere (the library's screens) the drawer is EosMenuProvider's. */
    fun createNavigationMenuProvider(): NavigationMenuProvider =
        if (context is NavigationActivity) NavigationMenuProvider(readActions()) else EosMenuProvider(readActions())
}
