/*
 * Shows one past ticket from the fragment's arguments as a vertical column of text rows, with a
 * receipt button when an order id is present. The button just asks the receipt view model to
 * download. The outcome comes back through two flows collected in onViewCreated: one shows a toast
 * on failure, and one opens a loaded PDF in an external viewer through a content URI. Both
 * collections run in the view's lifecycle scope, so they start again for every new view.
 */
package talnolor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.ticketlist.ui.R
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** A past ticket from the history: its name, area, validity, holder and order. */
class TicketHistoryDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Converts the epoch-millisecond arguments to the device's zone in the short localized
        // style; an absent key reads as 0 and so shows the epoch instant.
        val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())
        val validity = getString(
            R.string.eos_mob_ticketlist__ticket_history_detail_validity,
            formatter.format(Instant.ofEpochMilli(args.getLong("validFrom"))),
            formatter.format(Instant.ofEpochMilli(args.getLong("validUntil"))),
        )
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // listOfNotNull drops absent arguments, so a missing name or holder leaves no empty
            // row; the validity row is always present.
            listOfNotNull(args.getString("name"), args.getString("validityArea"), validity, args.getString("ticketHolder"), args.getString("orderId"))
                .forEach { addView(TextView(context).apply { text = it }) }
            // The order's receipt (purchase-payment-13): downloaded as PDF and opened in a viewer.
            args.getString("orderId")?.let { orderId ->
                addView(Button(context).apply {
                    id = R.id.ticketHistoryReceiptButton
                    setText(R.string.eos_mob_ticketlist__ticket_history_receipt)
                    // Only starts the download; its success or failure arrives through the flows
                    // collected in onViewCreated.
                    setOnClickListener { receipt.downloadReceipt(orderId) }
                })
            }
        }
    }

    /**
     * Resolved on first use, through the host component's purchase part; the cast throws if the
     * library component is not a LibraryHostComponent.
     */
    private val receipt: OrderReceiptViewModel by viewModels {
        (ComponentProvider.get(requireContext(), LibraryComponent::class.java) as LibraryHostComponent).purchasePart.viewModelFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // a failure is told once, not again for the view of a rotated screen
            receipt.state.drop(1).collect { state ->
                if (state is ReceiptEvent.Failure) Toast.makeText(requireContext(), R.string.eos_mob_ticketlist__ticket_history_receipt_failed, Toast.LENGTH_LONG).show()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each download is opened once, when it is loaded.
            receipt.receipt.drop(1).collect { download ->
                val file = ((download as? OrderReceiptViewModel.DownloadState.Loaded)?.file as? ReceiptEvent.Success)?.value ?: return@collect
                val uri = FileProvider.getUriForFile(requireContext(), "de.talnolor.android.eos.mobility.ticketlist.ui", file)
                try {
                    // The read-permission flag lets the chosen viewer open the content URI; with
                    // no app for PDFs, the catch shows the same message as a failed download.
                    startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.eos_mob_ticketlist__ticket_history_receipt_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object
}
