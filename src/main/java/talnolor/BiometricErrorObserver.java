/*
 * Responds to a Boolean change. A false value does nothing. A true value either calls n() when l()
 * holds, or reports error code 13 with a message and then calls j(2); h(false) is called
 * afterwards in both cases.
 */
package talnolor;

import androidx.lifecycle.Observer;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.R;

public final class BiometricErrorObserver implements Observer {
    public final BiometricFragment fragment;

    public BiometricErrorObserver(BiometricFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        if (((Boolean) value).booleanValue()) {
            BiometricFragment fragment = this.fragment;
            if (fragment.l()) {
                fragment.n();
            } else {
                BiometricViewModel viewModel = fragment.c_3;
                // Message choice: the view model's j text if set; otherwise an empty string when
                // c_3 is non-null; otherwise the default_error_msg resource.
                CharSequence negativeText = viewModel.j;
                if (negativeText == null) {
                    if (viewModel.c_3 != null) {
                        negativeText = "";
                    } else {
                        negativeText = null;
                    }
                }
                fragment.o(13, negativeText == null ? fragment.getString(R.string.default_error_msg) : negativeText);
                fragment.j(2);
            }
            // Sits outside the if/else, so it runs after either branch, but only for a true value.
            fragment.c_3.h(false);
        }
    }
}
