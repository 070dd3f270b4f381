package talnolor

/**
 * Asked before a stack is shown; returning true stops the navigation.
 */
fun interface NavigationInterceptor {
    fun intercept(activity: Activity2, navigation: ScreenNavigation, stack: BackstackEntry): Boolean
}
