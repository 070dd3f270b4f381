package talnolor

/**
 * The navigation drawer of a NavigationActivity.
 */
interface NavigationDrawerManager {
    fun closeDrawer()

    fun setSwipeWhenDisabled(swipe: Boolean)

    fun setDrawerEnabled(enabled: Boolean)
}
