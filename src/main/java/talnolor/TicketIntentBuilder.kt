/*
 * Builds an Intent that opens TicketActivity, with the source key and ticket id as extras plus
 * optional color extras.
 */
package talnolor

import android.content.Context
import android.content.Intent

import de.rendavia.mobility.ticket.ui.common.TicketActivity

class TicketIntentBuilder(val context: Context) : TicketIntentFactory {

    override fun createIntent(sourceKey: String, ticketId: String, primaryColor: Int?, onPrimaryColor: Int?): Intent {
        return Intent(context, TicketActivity::class.java).apply {
            putExtra("sourceKey", sourceKey)
            putExtra("ticketId", ticketId)
            // Null colors are left out rather than stored, so the receiver sees the key as absent.
            primaryColor?.let { putExtra("primaryColor", it) }
            onPrimaryColor?.let { putExtra("onPrimaryColor", it) }
        }
    }
}
