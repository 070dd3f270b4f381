package talnolor

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The navigation drawer of an activity, held in a DrawerLayout with the menu at the start edge.
 */
class DrawerLayoutHolder(private val drawerLayout: DrawerLayout) : NavigationDrawerManager {
    fun openDrawer() = drawerLayout.openDrawer(GravityCompat.START)

    override fun closeDrawer() = drawerLayout.closeDrawer(GravityCompat.START)

    /** Whether the user may swipe the drawer open; it can still be opened from the action bar. */
    override fun setSwipeWhenDisabled(swipe: Boolean) =
        drawerLayout.setDrawerLockMode(if (swipe) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    override fun setDrawerEnabled(enabled: Boolean) {
        if (!enabled) closeDrawer()
        setSwipeWhenDisabled(enabled)
    }
}
