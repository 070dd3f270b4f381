package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

/** Lets a fragment navigate only while it is started and its state is not saved. */
class NavigationHelper(private val fragment: Fragment) {
    val isAvailable: Boolean
        get() = fragment.isAdded && !fragment.parentFragmentManager.isStateSaved &&
            fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun canNavigate(): Boolean = isAvailable

    /** Leaves the fragment's screen, when it may navigate. */
    fun goBack() {
        if (isAvailable) fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        fun from(fragment: Fragment) = NavigationHelper(fragment)
    }
}
