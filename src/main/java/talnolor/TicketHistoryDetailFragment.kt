package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.rendavia.mobility.ticketlist.ui.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** A past ticket from the history: its name, area, validity, holder and order. */
class TicketHistoryDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())
        val validity = getString(
            R.string.eos_mob_ticketlist__ticket_history_detail_validity,
            formatter.format(Instant.ofEpochMilli(args.getLong("validFrom"))),
            formatter.format(Instant.ofEpochMilli(args.getLong("validUntil"))),
        )
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            listOfNotNull(args.getString("name"), args.getString("validityArea"), validity, args.getString("ticketHolder"), args.getString("orderId"))
                .forEach { addView(TextView(context).apply { text = it }) }
        }
    }

    companion object
}
