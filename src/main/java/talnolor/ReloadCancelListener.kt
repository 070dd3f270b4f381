/*
 * Cancelling the dialog cancels the reloader's session job, when both exist.
 */
package talnolor

import android.content.DialogInterface

public class ReloadCancelListener(
    private val reloader: FlyoutReloader
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        reloader.session?.job?.cancel()
    }

}
