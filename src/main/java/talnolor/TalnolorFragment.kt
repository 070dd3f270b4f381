package talnolor

import androidx.fragment.app.Fragment

/**
 * Base of the screens shown by ScreenNavigation. The title is shown by the activity; the
 * supports* answers tell the activity which frame parts fit the screen.
 */
open class TalnolorFragment : Fragment() {
    var title: String? = null

    open fun supportsNavigationBanner(): Boolean = true

    open fun supportsNavigationDrawer(): Boolean = true
}
