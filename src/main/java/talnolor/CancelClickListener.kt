package talnolor

import android.content.DialogInterface

/** The Cancel button of a message dialog: it cancels the dialog. */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}
