/*
 * Observer that makes the target view visible only when the Boolean value is false.
 */
package talnolor;

import androidx.lifecycle.Observer;

import de.talnolor.utils.ViewUtils;

public final class VisibilityObserver implements Observer {

    public final VisibilityTarget viewModel;

    public VisibilityObserver(final VisibilityTarget viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(final Object object) {
        final Boolean value;

        value = (Boolean) object;
        // A null value does not count as false, so setVisible gets false.
        ViewUtils.setVisible(this.viewModel.targetView, value != null && !value);
    }
}
