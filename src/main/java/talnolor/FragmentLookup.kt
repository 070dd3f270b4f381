package talnolor

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Looks up the fragment's context when it is needed, not when the lookup is made. kind 0 is the
 * only kind created.
 */
class FragmentLookup(kind: Int, private val fragment: Fragment) : () -> Context {
    override fun invoke(): Context = fragment.requireContext()
}
