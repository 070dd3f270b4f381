package talnolor;

import android.view.View;

/**
 * Holds the view whose visibility VisibilityObserver switches.
 */
public class VisibilityTarget {
    public View targetView;
}
