package talnolor;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also exposes its back-press dispatcher.
 */
public interface BackPressActivity extends LifecycleOwner {

    BackPressDispatcher getOnBackPressedDispatcher();
}
