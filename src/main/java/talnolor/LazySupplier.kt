/*
 * A deferred supplier whose type code picks what it produces from target: 0 returns target as
 * CallContent, 1 returns the shared product icon key map, and any other code builds a view model
 * factory from a fragment.
 */
package talnolor

import de.talnolor.utils.KernelResourceProvider
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory

/**
 * Supplies one of several values, selected by [type], from [target].
 */
class LazySupplier(val type: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        val target = this.target
        return when (type) {
            0 -> target as CallContent?
            1 -> {
                // product icon keys are loaded once and cached for all providers
                var keys = KernelResourceProvider.productIconKeys
                if (keys == null) {
                    keys = (target as KernelResourceProvider).loadKeyMap(de.talnolor.common.R.raw.haf_prod_icon_keys)
                    KernelResourceProvider.productIconKeys = keys
                }
                keys
            }
            else -> {
                // requireActivity and requireArguments throw if the fragment is detached or has no
                // arguments, so invoke only after both exist.
                val fragment = target as BundledViewModelFragment
                val application = fragment.requireActivity().application
                val bundle = fragment.requireArguments()
                BundledAndroidViewModelFactory(application, bundle)
            }
        }
    }
}
