/*
 * Shows the offline fallback hint toast on every change notification; requireContext throws if the
 * fragment is not attached.
 */
package talnolor

import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.utils.UiUtils

class ToastOnChangeObserver2(private val fragment: OfflineFallbackFragment) : Observer<Unit> {
    override fun onChanged(unit: Unit) {
        UiUtils.showToast(fragment.requireContext(), R.string.haf_offline_fallback_hint)
    }
}
