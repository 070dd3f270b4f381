package talnolor

import androidx.fragment.app.Fragment

object LifecycleScopes {
    /** The screen navigation of the fragment's activity. */
    fun getNavigation(fragment: Fragment): ScreenNavigation =
        (fragment.requireActivity() as NavigationActivity).screenNavigation()

    fun navigation(fragment: Fragment): ScreenNavigation = getNavigation(fragment)

    fun of(fragment: Fragment): ScreenNavigation = getNavigation(fragment)

    fun provideTalnolorViewNavigation(fragment: Fragment): ScreenNavigation = getNavigation(fragment)

    fun navigator(fragment: Fragment): ScreenNavigation = getNavigation(fragment)
}

/** Switches to the stack [stack]. */
fun ScreenNavigation.navigate(stack: BackstackEntry) = setStack(stack)

/** Pushes [next] onto the current stack. */
fun ScreenNavigation.navigate(next: TalnolorFragment, animationStyle: Int) = pushScreen(next, animationStyle)

/** Pushes [next] onto the current stack. */
fun ScreenNavigation.showScreen(next: TalnolorFragment, animationStyle: Int) = pushScreen(next, animationStyle)

/** The screen navigation of the fragment's activity. */
val Fragment.screenNavigation: ScreenNavigation
    get() = LifecycleScopes.getNavigation(this)

/** Whether the navigation can't show screens now: its activity's state is saved. */
fun ScreenNavigation.isDetached(): Boolean = isStateSaved

/** The stack shown now. */
fun ScreenNavigation.currentEntry(): BackstackEntry? = currentStack

/** Shows [next] in the stack [stack]. */
fun ScreenNavigation.navigate(next: TalnolorFragment, stack: BackstackEntry, animationStyle: Int) = showScreen(next, stack, animationStyle)
