package talnolor;

import android.widget.EditText;

/**
 * Owns an input field that the user can clear; told after the field was cleared.
 */
public abstract class ClearableInputController {
    public EditText inputField;

    public abstract void onInputCleared();
}
