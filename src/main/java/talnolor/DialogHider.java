/*
 * Hides the fragment's dialog when invoked, without dismissing it, does nothing when there is no
 * dialog, and returns Unit in every case.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Dialog;

public final class DialogHider implements Function0 {
    public final DialogHostFragment fragment;

    public DialogHider(DialogHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Dialog dialog = this.fragment.getDialog();
        if (dialog != null) {
            dialog.hide();
        }
        return Unit.INSTANCE;
    }
}
