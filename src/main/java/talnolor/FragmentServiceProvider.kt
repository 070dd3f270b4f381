/*
 * Creates an object for the fragment with the factory from the entry point found via its context;
 * requireContext throws if the fragment is not attached.
 */
package talnolor

import androidx.fragment.app.Fragment
import kotlin.Function0

class FragmentServiceProvider(
    private val fragment: Fragment,
) : Function0<Any> {
    public override fun invoke(): Any {
        val host = fragment
        val context = host.requireContext()
        return ViewModelFactoryProvider
            .getEntryPoint(context, ViewModelEntryPoint::class.java)
            .factory()
            .create(host, null)
    }
}
