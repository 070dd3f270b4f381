package talnolor

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager

/**
 * Back-stack listener of BackstackScreenNavigation: the back callback is on only on the first
 * screen of a stack other than the main stack (back then returns to the main stack); listeners
 * are told of the change.
 */
class FragmentLifecycleCallbacks(
    private val backCallback: OnBackPressedCallback,
    private val navigation: BackstackScreenNavigation
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        backCallback.isEnabled = navigation.getStackSize() == 1 && navigation.getCurrentStack() != navigation.getMainStack()
        navigation.notifyListeners()
    }
}
