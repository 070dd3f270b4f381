/*
 * Launches the shop from an activity. It tags the connector with the ticket URL, initializes the
 * launcher, starts the provided intent for a result and then suppresses the transition.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import de.talnolor.ticketing.tickeos.MobileShopConnector

/**
 * Start the shop.
 */
class ShopStartRunnable(
    private val connector: MobileShopConnector,
    private val ticketUrl: String,
    private val activity: Activity,
    googleApiFlavour: Boolean
) : Runnable {
    override fun run() {
        connector.setTrackingTag(ticketUrl)
        ShopLauncher.initialize(activity)
        val flowConfig = ShopLauncher.instance.component().flowConfig()

        val intent = flowConfig.intentProvider.get() as Intent
        // The result comes back under the connector's request code.
        activity.startActivityForResult(intent, connector.requestCode)
        connector.noTransition(activity)
    }
}
