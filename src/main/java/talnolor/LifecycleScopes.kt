package talnolor

import androidx.fragment.app.Fragment

object LifecycleScopes {
    /** The screen navigation of the fragment's activity. */
    fun getNavigation(fragment: Fragment): ScreenNavigation =
        (fragment.requireActivity() as NavigationActivity).screenNavigation()
}

/** The screen navigation of the fragment's activity. */
val Fragment.screenNavigation: ScreenNavigation
    get() = LifecycleScopes.getNavigation(this)
