package talnolor

import de.talnolor.app.menu.factory.XmlBasedMenuFactory

/** The host activity whose screens show locations (maps, flyouts). */
typealias LocationRequest2 = Activity2

/** A navigation target and its arguments. */
data class Translation<A, B>(val target: A, val arguments: B)

object NavigationStackChecks {
    /** Whether the app's drawer or bottom bar lists the stack [tag]. */
    fun isStackAvailable(host: LocationRequest2, tag: String): Boolean =
        listOf("drawer", "bottom").any { menu -> XmlBasedMenuFactory(host, menu).readActions().any { it.tag == tag } }
}

/** Shows [fragment] as the first screen of stack [target]. */
fun ScreenNavigation.show(fragment: TalnolorFragment, target: BackstackEntry, overrideOrder: Int) = showScreen(fragment, target, overrideOrder)
