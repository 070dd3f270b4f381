/*
 * Registers a FlyoutHostObserver on the fragment's lifecycle when the fragment has a flyout whose
 * host is not equal to the fragment.
 */
package talnolor

import de.talnolor.maps.flyout.FlyoutHostObserver

class FlyoutAttacher(private val host: TalnolorViewFragment) : Runnable {
    override fun run() {
        val flyout = host.flyout
        if (flyout != null) {
            if (host != flyout.host) {
                host.lifecycle.addObserver(FlyoutHostObserver(flyout, host))
            }
        }
    }
}
