package talnolor

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Base of the screens shown by ScreenNavigation. The title is shown by the activity; the
 * supports* answers tell the activity which frame parts fit the screen.
 */
open class TalnolorFragment : Fragment() {
    var title: String? = null

    /** The screen sets its title itself (the frame does not take it from the stack). */
    var hasCustomTitle = false

    /** Whether the screen is attached to its activity (set by the screens that track it). */
    var attached = false

    fun setTitle(@StringRes titleId: Int) {
        title = requireContext().getString(titleId)
    }

    open fun supportsNavigationBanner(): Boolean = true

    open fun supportsNavigationDrawer(): Boolean = true
}
