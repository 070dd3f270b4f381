/*
 * Callbacks for placing a Compose popup window: anchor bounds from a view, window layout
 * parameters, and an x, y position.
 */
package talnolor;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.compose.ui.window.PopupLayout;

public interface PopupPositionProvider {

    void updateBounds(Rect anchorBounds, View view);

    void updateLayout(WindowManager windowManager, PopupLayout layout, WindowManager.LayoutParams layoutParams);

    void updatePosition(PopupLayout popupLayout, int x, int y);
}
