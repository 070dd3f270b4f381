/*
 * Collapses the map screen's flyout, if present, on each event.
 */
package talnolor

import androidx.lifecycle.Observer

class MapFlyoutObserver(private val screen: MapScreen) :
        Observer<Unit> {

    override fun onChanged(value: Unit) {
        screen.flyout?.setExpanded(false)
    }
}
