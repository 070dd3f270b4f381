package talnolor

import de.talnolor.app.menu.NavigationAction

/**
 * What the bottom navigation shows: its entries, the tag of the current one (null if none) and
 * whether labels are shown.
 */
class BottomNavigationState(
    val entries: List<NavigationAction>,
    val currentTag: String?,
    val showLabels: Boolean
)
