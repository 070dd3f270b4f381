/*
 * Shows an alert dialog whose message is the observed Text resolved against the fragment's
 * context, with only a cancel button.
 */
package talnolor

import de.talnolor.common.R
import de.talnolor.utils.Text

class MessageDialogObserver(val fragment: HostFragment) : ChangeObserver2<Any?> {
    override fun onChanged(data: Any?) {
        // Any value that is not a Text throws ClassCastException here.
        val message = data as Text
        androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext()).apply {
            // Message text of the dialog
            setMessage(message.get(fragment.requireContext()))
            setNegativeButton(R.string.haf_cancel, CancelClickListener())
            show()
        }
    }
}
