/*
 * Cancel listener whose onCancel always ends by throwing, since throw null raises a
 * NullPointerException.
 */
package talnolor;

import android.os.CancellationSignal;

public final class CancellationListener implements CancellationSignal.OnCancelListener {

    @Override
    public final void onCancel() {
        throw null;
    }
}
