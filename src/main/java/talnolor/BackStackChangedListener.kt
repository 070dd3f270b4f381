package talnolor

/**
 * Runs when the first screen of the main stack is committed (that transaction changes no back
 * stack) and tells the listeners.
 */
class BackStackChangedListener(private val navigation: BackstackScreenNavigation) : Runnable {
    override fun run() {
        navigation.notifyListeners()
    }
}
