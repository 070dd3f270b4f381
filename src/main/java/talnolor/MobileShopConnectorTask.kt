/*
 * A Runnable that sets the shop id on the connector and then forwards the activity to the product
 * category catalog, reporting through the given callback.
 */
package talnolor

import android.app.Activity
import de.talnolor.ticketing.tickeos.MobileShopConnector

class MobileShopConnectorTask(
    private val connector: MobileShopConnector,
    private val shopId: String,
    private val activity: Activity,
    flag: Boolean,
    private val categoryListCallback: MobileShopConnector.CategoryListCallback
) : Runnable {
    override fun run() {
        connector.setShopId(shopId)
        connector.forwardToProductCategoryCatalog(activity, categoryListCallback)
    }
}
