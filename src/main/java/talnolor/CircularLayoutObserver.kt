/*
 * On owner destruction, unregisters itself from the owner's lifecycle and detaches the listener
 * from the circular layout.
 */
package talnolor

import de.talnolor.ui.view.CircularLayout

class CircularLayoutObserver(
    private val circularLayout: CircularLayout,
    private val layoutChangeListener: CircularLayoutChangeListener
) : LifecycleCallbacks {
    override fun onDestroy(owner: LifecycleHost) {
        owner.lifecycle.removeObserver(this)
        circularLayout.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
