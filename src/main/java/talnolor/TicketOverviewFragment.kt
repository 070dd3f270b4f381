package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.android.R
import de.talnolor.ticketing.tickeos.MobileShopConnector

/**
 * The ticket overview tab, the app's first entry into ticketing: it starts the ticketing library
 * through the connector, with the app's drawer around the library's screens (the tickets stack's
 * entry marked), and its button opens the user's tickets in the library (MobilityActivity at its
 * ticket dashboard).
 */
class TicketOverviewFragment : TalnolorFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileShopConnector().initialize(requireContext(), null, null, null, false, true, false, "tickets")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_ticket_overview, container, false).apply {
            requireViewById<Button>(R.id.ticket_overview_open).setOnClickListener {
                startActivity(Intent(requireContext(), MobilityActivity::class.java))
            }
        }
}
