/*
 * Touch-exploration listener that changes the accessibility importance of a view held in its
 * owner's ri4 state, and whose equality and hash follow the owner.
 */
package talnolor;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final oi4 owner;

    public TouchExplorationListener(oi4 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two listeners that wrap equal owners are equal, matching hashCode, which also uses only
        // the owner.
        if (this == obj) return true;
        boolean isListener = obj instanceof TouchExplorationListener;
        oi4 listener = this.owner;
        if (!isListener) return false;
        return listener.equals(((TouchExplorationListener) obj).owner);
    }

    @Override
    public final int hashCode() {
        return this.owner.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        AutoCompleteTextView autoCompleteTextView = ((ri4) this.owner.a_4).h;
        // Nothing happens while the owner's text view field is still null.
        if (autoCompleteTextView == null) return;
        if (!cw2.b(autoCompleteTextView)) {
            WeakHashMap<View, lth> weakHashMap = frh.a;
            // These are View.IMPORTANT_FOR_ACCESSIBILITY_NO (2) and _YES (1), so while exploration
            // is on the view in field d is hidden from accessibility services.
            int i = enabled ? 2 : 1;
            ((ri4) this.owner.a_4).d.setImportantForAccessibility(i);
        }
    }
}
