/*
 * On each click, reads the view model's current viaName, turns null into an empty string, and
 * passes the text to the callback.
 */
package talnolor;

import android.view.View;

import de.talnolor.ui.planner.screen.ViaEditScreen$ViaNameCallback;

public final class ViaEditClickListener implements View.OnClickListener {

    public final ViaEditScreen$ViaNameCallback callback;
    public final ViaEditState viewModel;

    public ViaEditClickListener(ViaEditScreen$ViaNameCallback callback, ViaEditState viewModel) {
        this.callback = callback;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        String value = viewModel.viaName;
        String text = value == null ? "" : value;
        callback.invoke(text);
    }
}
