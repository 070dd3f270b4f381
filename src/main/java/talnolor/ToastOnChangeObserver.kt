/*
 * Each time a change arrives, shows the fragment's operation-error string as a long toast; the
 * Unit value carries no data.
 */
package talnolor

import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.tariff.xbook.ui.XbookFragment
import de.talnolor.utils.UiUtils

class ToastOnChangeObserver(val fragment: XbookFragment) : ChangeObserver2<Unit> {
    override fun onChanged(value: Unit) {
        UiUtils.showToast(
                fragment.context,
                fragment.resources.getString(R.string.haf_xbook_error_operation),
                Toast.LENGTH_LONG
        )
    }
}
