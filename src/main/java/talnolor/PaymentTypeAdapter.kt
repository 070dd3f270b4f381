/*
 * Shows payment types and failure entries in a RecyclerView through a diff-based ListAdapter. Each
 * item's subtype picks a view type, which decides the holder to inflate and how it is bound:
 * payment rows get an icon and a formatted name, while failure rows get detail and retry buttons.
 * Click listeners receive the adapter, so they can reach the callbacks it holds.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiMessageBox

class PaymentTypeAdapter(
    val onItemClick: ListItemClickHandler,
    val onShowError: (Throwable) -> Unit,
    val onRetry: RetryHandler
) : ListAdapter<PaymentTypeItem, RecyclerView.ViewHolder>(PaymentTypeDiffCallback()) {
    /**
     * The parameter is used as an adapter position; Item maps to 1 and Failure to 2.
     */
    override fun getItemViewType(paymentType: Int): Int {
        return when (getItem(paymentType)) {
            is PaymentTypeItem.Item -> VIEW_TYPE_PAYMENT
            is PaymentTypeItem.Failure -> VIEW_TYPE_ERROR
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    override fun onCreateViewHolder(rvParent: ViewGroup, rvViewType: Int): RecyclerView.ViewHolder {
        return when (rvViewType) {
            VIEW_TYPE_PAYMENT -> PaymentTypeViewHolder(
                PaymentTypeItemBinding.inflate(
                    LayoutInflater.from(rvParent.context),
                    rvParent,
                    false
                )
            )
            VIEW_TYPE_ERROR -> ErrorViewHolder(
                ErrorItemBinding.inflate(
                    LayoutInflater.from(rvParent.context),
                    rvParent
                )
            )
            else -> {
                // Only the two view types returned by getItemViewType are expected here.
                throw IllegalArgumentException()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type already implies the item subtype, so these casts hold only while
        // getItemViewType and onCreateViewHolder stay in step.
        if (holder is PaymentTypeViewHolder) {
            val item = getItem(position) as PaymentTypeItem.Item
            with(holder.paymentItem) {
                setPaymentImageRes(item.icon)
                setHeadlineText(item.name.format(holder.itemView.context))
            }
        } else if (holder is ErrorViewHolder) {
            val item = getItem(position) as PaymentTypeItem.Failure
            with(holder.messageBox) {
                // Listeners are set on every bind, replacing any left from the item this recycled
                // holder showed before.
                setOnClickListenerButtonLeft(ErrorDetailsClickListener(this@PaymentTypeAdapter, item))
                setOnClickListenerButtonRight(ErrorRetryClickListener(this@PaymentTypeAdapter))
            }
        }
    }

    inner class ErrorViewHolder(binding: ErrorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val messageBox: EosUiMessageBox = binding.errorMessageBox
    }

    inner class PaymentTypeViewHolder(paymentTypeItemBinding: PaymentTypeItemBinding) :
        RecyclerView.ViewHolder(paymentTypeItemBinding.root) {

        val paymentItem: EosUiListItemPayment = paymentTypeItemBinding.paymentItem

        init {
            // Attached once per holder rather than per bind, and given both the holder and the
            // adapter.
            paymentItem.setOnClickListener(PaymentTypeClickListener(this, this@PaymentTypeAdapter))
        }
    }

    companion object {
        private const val VIEW_TYPE_PAYMENT = 1
        private const val VIEW_TYPE_ERROR = 2
    }
}
