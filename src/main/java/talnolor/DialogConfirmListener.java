/*
 * Click listener for a confirm dialog that hands the stored callback and session to the screen.
 */
package talnolor;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final ConnectionDetailsScreen screen;
    public final DetailsSession session;
    public final Connection2 callback;

    public DialogConfirmListener(
            final ConnectionDetailsScreen screen,
            final DetailsSession session,
            final Connection2 callback
    ) {
        this.screen = screen;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before the screen acts, whichever button was pressed, since
        // which is not checked.
        dialog.dismiss();
        screen.handleDialogConfirm(callback, session);
    }
}
