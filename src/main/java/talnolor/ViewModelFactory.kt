package talnolor

import androidx.fragment.app.Fragment

/**
 * Supplies the object created by the injected factory for [fragment].
 */
class ViewModelFactory(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        // requireContext throws IllegalStateException unless the fragment is attached, so invoke
        // only after attach.
        val entryPoint = ViewModelFactoryProvider.getEntryPoint(fragment.requireContext(), ViewModelEntryPoint::class.java)
        return entryPoint.factory().create(fragment, null)
    }
}
