/*
 * Runnable that confirms a dialog, starts background processing of one push item, and then
 * dismisses the dialog.
 */
package talnolor

import de.talnolor.android.DialogController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DismissDialogRunnable(
    private val dialog : DialogController, private val itemId: String
) : Runnable {
    override fun run() {
        dialog.onConfirm()
        val ctx = dialog.context
        // The launched coroutine is not awaited, so the dialog is dismissed before processing of
        // itemId has necessarily finished.
        GlobalScope.launch {
            PushServiceFcm.processItem(ctx, itemId)
        }
        dialog.dialog.dismiss()
    }
}
