package talnolor

import android.app.Activity
import android.content.Context
import com.siemens.sdk.flow.utils.TrmTicketing
import de.talnolor.data.TariffProductData
import de.talnolor.ticketing.TicketEosConnector

/** The app's ticketing for the on-board services SDK: a TRM product (the library's product JSON) goes to [connector]. */
class TrmTicketingBridge(private val context: Context, private val connector: TicketEosConnector) : TrmTicketing {

    private class TrmProduct(override val path: String) : TariffProductData {
        override val service = "trm"
        override val isFlatFare = false
        override fun requiredLibrary() = ProductLibrary.EOS
    }

    override suspend fun isPurchaseableProduct(product: String) = connector.isTicketAvailable(context, TrmProduct(product))

    override fun showProduct(activity: Activity, product: String) = connector.showProduct(activity, TrmProduct(product), false, "trm")
}
