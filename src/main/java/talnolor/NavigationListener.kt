package talnolor

/**
 * Told by a ScreenNavigation after each navigation.
 */
interface NavigationListener {
    fun onNavigated()
}
