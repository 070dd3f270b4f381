/*
 * On click, opens the URL held in a string resource in a Custom Tab whose toolbar uses the theme's
 * primary color.
 */
package talnolor

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import de.rendavia.mobility.ticketlist.ui.R
import de.rendavia.mobility.ticketlist.ui.TicketDashboardFragment

class TicketAboClickListener(private val fragment: TicketDashboardFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(resolveColor(R.attr.eosUiColorPrimary, v.context))
                    .build()
            )
            .build()

        // The intent is always built, but the tab opens only when the fragment's navigation helper
        // reports it is available; otherwise the click has no effect.
        if (fragment.navigationHelper.isAvailable) {
            intent.launchUrl(
                fragment.requireContext(),
                Uri.parse(fragment.getString(R.string.eos_mob_ticketlist__ticket_dashboard_abo_url))
            )
        }
    }
}
