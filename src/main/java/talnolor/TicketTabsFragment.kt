/*
 * Builds the ticket screen's tab list in onViewCreated and hands it to TicketPagerAdapter together
 * with the inflated view. The overview tab is always added first. A web tab follows only when the
 * configured billing URL is non-empty, and that URL is localized for the current context before
 * use. The URL is read once, when the fragment is constructed, so a configuration change takes
 * effect only for fragments created after it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.net.UrlFactory
import de.talnolor.ticketing.web.TicketingWebFragment
import de.talnolor.utils.ViewUtils

/**
 * Shows the ticket overview as a tab and, if a billing URL is configured, the billing web page
 * as a second tab.
 */
class TicketTabsFragment : TalnolorFragment() {

    private var pagerAdapter: TicketPagerAdapter? = null

    /**
     * An empty string, which is also the fallback when the property is missing, means there is no
     * billing tab.
     */
    private val billingUrl = MainConfig.instance.properties.getEosString("TICKETING_BILLING_URL", "")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.haf_screen_ticket_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = TicketPagerAdapter(this)
        val tabs = mutableListOf<TabItem>()

        tabs.add(TabItem("tickets", R.string.haf_ticketing_header_overview, 0, TicketOverviewFragment()))
        if (billingUrl.isNotEmpty()) {
            // The tab strip is made visible only when a second tab exists; with one tab it keeps
            // the visibility set in the layout.
            ViewUtils.setVisible(view.findViewById(R.id.tabs), true)
            val localizedUrl = UrlFactory.localizeUrl(requireContext(), billingUrl)
            tabs.add(
                TabItem(
                    "connection",
                    R.string.haf_ticketing_header_billing,
                    0,
                    TicketingWebFragment.newInstance(localizedUrl!!, "", "", null)
                )
            )
        }
        // Runs after both tabs are collected, so the adapter receives the complete list in display
        // order.
        pagerAdapter?.setupTabs(view, R.id.tabhost_history, tabs, false)
    }
}
