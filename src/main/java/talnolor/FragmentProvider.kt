/*
 * Wraps one fragment as a no-argument function that always returns it.
 */
package talnolor

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Any?> {

    override fun invoke(): Fragment = fragment
}
