/*
 * Returns, by kind, a PayPalViewModel from the owner activity's session for 0, or the owner view's
 * ticket background image otherwise.
 */
package talnolor

import android.view.KeyEvent
import android.view.View
import de.rendavia.mobility.payment.ui.paypal.PayPalActivity
import de.talnolor.tariff.TariffEntryView

class ViewLookupFunction(
    @JvmField val owner: KeyEvent.Callback,
    @JvmField val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val owner = this.owner
        return when (kind) {
            // Throws if the activity's session is null.
            0 -> PayPalViewModel((owner as PayPalActivity).session!!)
            else -> (owner as TariffEntryView).findViewById<View>(de.talnolor.android.R.id.image_ticket_background)
        }
    }
}
