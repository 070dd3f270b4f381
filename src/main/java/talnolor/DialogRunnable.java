package talnolor;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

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
        // Any previous loading dialog is dismissed first, so only one is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        AlertController.AlertParams params = builder.P;
        // The dialog is cancelable, and cancelling reaches the supplied listener.
        params.mCancelable = true;
        params.mOnCancelListener = (DialogInterface.OnCancelListener) this.$listener;
        (fragment.loadingDialog = builder.m()).setContentView(R.layout.haf_load_view);
    }
}
