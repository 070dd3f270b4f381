/*
 * Shows a RecyclerView list of sealed list items of four kinds. Each item goes through three
 * steps. getItemViewType maps the item's subtype to a number from 0 to 3. onCreateViewHolder
 * inflates the matching holder for that number. onBindViewHolder fills the holder and wires the
 * constructor callbacks. The numbers in the first two methods must stay in step, and item identity
 * and change checks go through KvpDiffCallback.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mobility.zvp.ui.R

import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiMessageBox

/**
 * Adapter that displays the kvp items as well as special items like a divider, a loading item or a message box.
 */
internal class KvpListAdapter(
    private val onKvpClick: (RegistrationViewModel.KvpListItem.KvpItem) -> Unit,
    private val onShowError: (RegistrationViewModel.KvpListItem.ErrorItem) -> Unit,
    private val onRetry: () -> Unit,
) : ListAdapter<RegistrationViewModel.KvpListItem, RecyclerView.ViewHolder>(KvpDiffCallback()) {

    /**
     * The when covers all four subtypes without an else. For example, a Divider yields 1, and
     * onCreateViewHolder turns 1 into a DividerViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is RegistrationViewModel.KvpListItem.KvpItem -> 0
            is RegistrationViewModel.KvpListItem.Divider -> 1
            is RegistrationViewModel.KvpListItem.Loading -> 2
            is RegistrationViewModel.KvpListItem.ErrorItem -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // A holder that no branch matches, such as LoadingViewHolder, is shown as inflated and
        // gets no data.
        when (holder) {
            is KvpViewHolder -> {
                // RecyclerView only hands this method a holder built for the position's view type,
                // so the cast matches the holder.
                val kvpItem = item as RegistrationViewModel.KvpListItem.KvpItem
                holder.paymentItem.apply {
                    // The icon view is nullable, so the safe call leaves the icon unset when there
                    // is none.
                    paymentIcon?.setImageResource(kvpItem.iconRes)
                    setHeadlineText(kvpItem.headlineText)
                    isChecked = kvpItem.checked
                    // The listener is set again on every bind, so a recycled holder reports its
                    // current item rather than a stale one.
                    setOnClickListener { onKvpClick(kvpItem) }
                }
                // the whole list item handles the click, not the checkbox
                holder.itemView.requireViewById<CheckBox>(R.id.eos_ui_list_item_payment_checkbox).isClickable =
                    false
            }

            is DividerViewHolder -> {
                val divider = item as RegistrationViewModel.KvpListItem.Divider
                holder.dividerText.setText(divider.textRes)
            }

            is ErrorViewHolder -> {
                val errorItem = item as RegistrationViewModel.KvpListItem.ErrorItem
                holder.messageBox.apply {
                    // The left button passes the error item on, while the right button retries
                    // without it.
                    setOnClickListenerButtonLeft { onShowError(errorItem) }
                    setOnClickListenerButtonRight { onRetry() }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Any view type outside 0 to 3 throws.
        return when (viewType) {
            0 -> {
                val binding = KvpItemBinding.inflate(inflater, parent, false)
                KvpViewHolder(binding)
            }

            1 -> {
                val binding = DividerItemBinding.inflate(inflater, parent, false)
                DividerViewHolder(binding)
            }

            2 -> {
                val loadingView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.eos_mob_zvp__list_item_loading, parent, false)
                LoadingViewHolder(loadingView)
            }

            3 -> {
                val binding = ErrorItemBinding.inflate(inflater, parent, false)
                ErrorViewHolder(binding)
            }

            else -> {
                throw IllegalArgumentException("not a valid view type")
            }
        }
    }

    /**
     * An inner class keeps a reference to the adapter, while DividerViewHolder is nested without
     * one.
     */
    inner class KvpViewHolder(binding: KvpItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val paymentItem: EosUiListItemPayment = binding.kvpItem
    }

    class DividerViewHolder(binding: DividerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val dividerText: TextView = binding.divider
    }

    inner class ErrorViewHolder(binding: ErrorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val messageBox: EosUiMessageBox = binding.errorMessageBox

    }
}
