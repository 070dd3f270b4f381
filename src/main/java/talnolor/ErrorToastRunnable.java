/*
 * Shows a long toast in the controller's host activity with the error formatted for display; as a
 * Runnable it can be posted to the thread that should show the toast.
 */
package talnolor;

import android.widget.Toast;

import de.talnolor.android.ActivityController;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;

public final class ErrorToastRunnable implements Runnable {
    public final ActivityController activity;
    public final Exception error;

    public ErrorToastRunnable(ActivityController activity, Exception error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        Activity2 context = this.activity.hostActivity;
        UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, this.error), Toast.LENGTH_LONG);
    }
}
