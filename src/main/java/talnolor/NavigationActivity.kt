package talnolor

import android.view.View

/**
 * Activity with a screen navigation and the frame around its screens (drawer, action bar, title,
 * bottom bar), which ScreenStateUpdater refreshes after each navigation.
 */
abstract class NavigationActivity : Activity2() {
    /** Root of the activity's content. */
    val contentRoot: View?
        get() = findViewById(android.R.id.content)

    /** Null when the activity has no drawer. */
    open val navigationDrawerManager: NavigationDrawerManager? = null

    abstract fun screenNavigation(): ScreenNavigation

    open fun isDrawerEnabled(): Boolean = navigationDrawerManager != null

    abstract fun updateDrawer()

    abstract fun updateActionBar(animate: Boolean)

    abstract fun updateTitle()

    abstract fun updateBottomBar()
}
