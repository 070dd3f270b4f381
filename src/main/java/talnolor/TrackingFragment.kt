package talnolor

import androidx.fragment.app.Fragment

/** A screen whose arguments carry its tracking parameter (de.talnolor.arguments.TRACKING_PARAM). */
open class TrackingFragment : Fragment() {
    companion object {
        /** Whether tracking is switched on. */
        @JvmField
        var enabled = false
    }
}
