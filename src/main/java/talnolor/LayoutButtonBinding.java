/*
 * View binding that pairs a ConstraintLayout root with an EosUiButton; both references are fixed
 * at construction, and getRoot returns the layout.
 */
package talnolor;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eos.uptrade.ui_components.EosUiButton;

public final class LayoutButtonBinding implements ViewBinding {
    public final ConstraintLayout layout;
    public final EosUiButton button;

    public LayoutButtonBinding(ConstraintLayout layout, EosUiButton button) {
        this.layout = layout;
        this.button = button;
    }

    @Override
    public final View getRoot() {
        return layout;
    }
}
