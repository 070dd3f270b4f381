/*
 * Click handler that empties the controller's input field and then tells the controller that the
 * input was cleared.
 */
package talnolor;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public final class ClearInputClickListener implements View.OnClickListener {
    public final ClearableInputController viewModel;

    public ClearInputClickListener(ClearableInputController viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        ClearableInputController controller = this.viewModel;
        EditText input = controller.inputField;
        // With no input field attached the click does nothing and onInputCleared is not called; a
        // null Editable still leads to the callback.
        if (input != null) {
            Editable text = input.getText();
            if (text != null) {
                text.clear();
            }
            controller.onInputCleared();
        }
    }
}
