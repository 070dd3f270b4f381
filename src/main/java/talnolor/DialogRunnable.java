/*
 * Replaces the fragment's loading dialog with a new cancelable alert dialog that shows the loading
 * layout. Any dialog already held in loadingDialog is dismissed first, and the new dialog is
 * stored back into that same field, so repeated runs leave only the latest dialog referenced.
 */
package talnolor;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import de.talnolor.android.R;

public final class DialogRunnable implements Runnable {
    public final LoadingDialogFragment this$0;
    public final Object $listener;

    public DialogRunnable(LoadingDialogFragment fragment, DialogInterface.OnCancelListener listener) {
        this.this$0 = fragment;
        this.$listener = listener;
    }

    @Override
    public final void run() {
        LoadingDialogFragment fragment = this.this$0;
        AppCompatDialog dialog = fragment.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        builder.setCancelable(true);
        // Because the dialog is cancelable, this listener runs when the user cancels it.
        builder.setOnCancelListener((DialogInterface.OnCancelListener) this.$listener);
        (fragment.loadingDialog = builder.show()).setContentView(R.layout.haf_load_view);
    }
}
