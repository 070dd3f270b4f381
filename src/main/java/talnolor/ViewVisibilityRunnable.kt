/*
 * When run, hides the held transitioning views through TransitionViews.applyVisibility.
 */
package talnolor

import android.view.View
import java.util.ArrayList

class ViewVisibilityRunnable(val transitioningViews: ArrayList<View>) : Runnable {
    override fun run() {
        // 4 is View.INVISIBLE
        TransitionViews.applyVisibility(4, transitioningViews)
    }
}
