/*
 * Shows payment methods, an "add payment method" row, a loading row and error rows in a
 * RecyclerView, with one view type per item subtype. getItemViewType maps each item to a code from
 * 0 to 3. onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills the
 * holder and wires its clicks to the callbacks passed to the constructor. ListAdapter diffs each
 * submitted list with PaymentMethodItemDiff.DIFF_CALLBACK.
 */
package talnolor

import android.view.LayoutInflater

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.payment.ui.R

internal class PaymentMethodAdapter(private val onPaymentMethodClick: OnPaymentMethodSelected,
                                    private val onAddPaymentMethodClick: OnAddNewPaymentMethod,
                                    private val onShowError: ShowError,
                                    private val onRetry: RetryFunction) : ListAdapter<PaymentMethodSelectionListItem, RecyclerView.ViewHolder>(PaymentMethodItemDiff.DIFF_CALLBACK) {

    class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class AddPaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class PaymentMethodViewHolder(binding: PaymentMethodItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val paymentMethodItem = binding.paymentMethodItem
    }
    inner class ErrorViewHolder(binding: ErrorBinding) : RecyclerView.ViewHolder(binding.root) {
        val messageBox = binding.errorMessageBox
    }

    /**
     * These codes must match the branches in onCreateViewHolder and onBindViewHolder. The when has
     * no else branch, so the compiler requires it to cover every item subtype.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is PaymentMethodSelectionListItem.PaymentMethod -> 0
        PaymentMethodSelectionListItem.AddPaymentMethod -> 1
        PaymentMethodSelectionListItem.Loading -> 2
        is PaymentMethodSelectionListItem.ErrorItem -> 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 2, the loading row, has no branch, because its holder only shows the inflated
        // layout.
        when (holder.itemViewType) {
            0 -> with(holder as PaymentMethodViewHolder) {
                val paymentMethod = getItem(position) as PaymentMethodSelectionListItem.PaymentMethod
                paymentMethodItem.setHeadlineText(paymentMethod.headline.format(paymentMethodItem.context))
                paymentMethodItem.setSubtitleText(paymentMethod.subtitle)
                paymentMethodItem.setPaymentImageDrawable(DrawableUtils.getDrawable(paymentMethod.image, itemView.context))
                paymentMethodItem.isChecked = paymentMethod.checked
                // The checkbox inside the item is made non-clickable and loses its background, so
                // it does not consume taps meant for the listener set on the item.
                paymentMethodItem.requireViewById<View>(R.id.eos_ui_list_item_payment_checkbox).let { checkbox ->
                    checkbox.isClickable = false
                    checkbox.background = null
                }
                // Holders are recycled, so each bind replaces the listener with one that captures
                // this item's id.
                paymentMethodItem.setOnClickListener { onPaymentMethodClick(paymentMethod.id) }
            }
            1 -> holder.itemView.setOnClickListener { onAddPaymentMethodClick() }
            3 -> (holder as ErrorViewHolder).apply {
                val error = getItem(position) as PaymentMethodSelectionListItem.ErrorItem
                // The left button reports this item's throwable, and the right button calls the
                // retry callback.
                messageBox.setOnClickListenerButtonLeft { onShowError(error.throwable) }
                messageBox.setOnClickListenerButtonRight { onRetry() }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LayoutInflater.from(parent.context).run {
        when (viewType) {
            0 -> PaymentMethodItemBinding.inflate(this, parent, false).run {  PaymentMethodViewHolder(this)   }
            1 -> AddPaymentMethodBinding .inflate(this, parent, false).run {  AddPaymentMethodViewHolder(root) }
            2 -> LoadingBinding          .inflate(this, parent, false).run {  LoadingViewHolder(root)          }
            3 -> ErrorBinding            .inflate(this, parent, false).run {  ErrorViewHolder(this)            }
            else -> throw IllegalArgumentException("unhandled viewType: $viewType")
        }
    }
}
