/*
 * When a bundle arrives, it requests a reload unless the fragment's view model is already both
 * loaded and initialized.
 */
package talnolor

import android.os.Bundle

internal class PreferencesFragmentCallback(private val fragment: PreferencesFragment) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        with(fragment.viewModel) {
            if (!loaded || !initialized) reloadRequested.value = true
        }
    }
}
