/*
 * Runnable that sets the shop tracking tag from the URL, ensures ticketing is initialized for the
 * activity, and then calls noTransition on it, in that order.
 */
package talnolor

import android.app.Activity

import de.talnolor.ticketing.tickeos.MobileShopConnector

class MobileShopLaunchTask(
    private val connector: MobileShopConnector,
    private val url: String?,
    private val activity: Activity,
    isMain: Boolean
) : Runnable {
    override fun run() {
        MobileShopConnector.setTrackingTag(url)
        haf.TickeosInitializer.ensureInitialized(activity)
        MobileShopConnector.noTransition(activity)
    }
}
