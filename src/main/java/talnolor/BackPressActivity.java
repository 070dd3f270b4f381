/*
 * Lifecycle owner that also exposes the dispatcher that handles back-press callbacks.
 */
package talnolor;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public interface BackPressActivity extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
