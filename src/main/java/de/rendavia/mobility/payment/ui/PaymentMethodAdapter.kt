/*
 * Shows payment methods, an empty placeholder and an error row in a RecyclerView, with ListAdapter
 * diffing them through PaymentItemDiffCallback. getItemViewType maps each sealed item subtype to a
 * view type. onCreateViewHolder inflates the matching binding and holder, and onBindViewHolder
 * casts the item back to its subtype to fill the row. User actions are passed to the four callback
 * references given at construction: a tap selects a card, a long press or radio tap changes the
 * selected method, and the error row's buttons show the throwable or retry.
 */
package de.rendavia.mobility.payment.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import talnolor.DrawableUtils
import talnolor.EosMobPaymentListItemPaymentBinding
import talnolor.EosMobPaymentListItemPaymentEmptyBinding
import talnolor.EosMobPaymentListItemPaymentErrorBinding
import talnolor.TextFormatter

class PaymentMethodAdapter(
    val onSelectPaymentMethod: SelectPaymentMethodReference,
    val onChangeSelectedPaymentMethod: ChangeSelectedPaymentMethodReference,
    val onShowError: SetErrorReference,
    val onRetry: RetryReference
) : ListAdapter<PaymentMethodListItem, RecyclerView.ViewHolder>(PaymentItemDiffCallback()) {

    var isSelectionEnabled = false

    /**
     * The when covers every subtype of the sealed class, so adding a subtype fails to compile
     * until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            PaymentMethodListItem.Empty -> VIEW_TYPE_EMPTY
            is PaymentMethodListItem.ErrorItem -> VIEW_TYPE_ERROR
            is PaymentMethodListItem.PaymentMethod -> VIEW_TYPE_PAYMENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).apply {
            when (this) {
                is EmptyViewHolder -> return@apply
                is PaymentMethodViewHolder -> {
                    // The cast below relies on getItemViewType having routed this position's item
                    // to a PaymentMethodViewHolder.
                    getItem(position).let { viewItem ->
                        viewItem as PaymentMethodListItem.PaymentMethod
                        paymentItem.apply {
                            // Inside paymentItem.apply, context is the item view's own context,
                            // used both for text formatting and drawable lookup.
                            headlineText = TextFormatter.format(viewItem.headline, context)
                            subtitleText = viewItem.subtitleText
                            paymentImageDrawable = DrawableUtils.getDrawable(viewItem.drawableResId, context)
                            // payment item description lists the preference labels of the payment method
                            descriptionText = viewItem.preferenceLabels.joinToString(separator = ", ") {
                                TextFormatter.format(it, context)
                            }

                            // disable default rounded ripple from checkbox
                            findViewById<View?>(R.id.eos_ui_list_item_payment_card_checkbox)?.apply {
                                isClickable = false
                                background = null
                            }
                        }

                        // radio button is only shown for selectable items
                        radioButton.apply {
                            // GONE removes the button from layout, but isChecked is still set on
                            // hidden buttons.
                            visibility = if (viewItem.isSelectable) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            isChecked = viewItem.isSelected
                        }

                        // Listeners are reassigned on every bind because holders are recycled;
                        // each lambda captures the item bound to this position.
                        paymentItem.apply {
                            setOnLongClickListener {
                                // Returning true consumes the long press so the plain click
                                // listener does not also fire.
                                onChangeSelectedPaymentMethod(viewItem)
                                true
                            }

                            // select a different payment method card
                            setOnClickListener { onSelectPaymentMethod(viewItem) }

                            radioButton.setOnClickListener { onChangeSelectedPaymentMethod(viewItem) }
                        }
                    }
                }

                is ErrorViewHolder -> {
                    getItem(position).let { viewItem ->
                        viewItem as PaymentMethodListItem.ErrorItem
                        // Left button hands the stored throwable to onShowError; right button
                        // calls onRetry.
                        binding.paymentScreenError.setOnClickListenerButtonLeft { onShowError(viewItem.throwable) }
                        binding.paymentScreenError.setOnClickListenerButtonRight { onRetry() }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Rows are inflated with the parent for layout params but attachToRoot false, since
        // RecyclerView attaches them itself.
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_EMPTY -> {
                EmptyViewHolder(
                    EosMobPaymentListItemPaymentEmptyBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ).root
                )
            }
            VIEW_TYPE_ERROR -> {
                ErrorViewHolder(EosMobPaymentListItemPaymentErrorBinding.inflate(layoutInflater, parent, false))
            }
            VIEW_TYPE_PAYMENT -> {
                PaymentMethodViewHolder(EosMobPaymentListItemPaymentBinding.inflate(layoutInflater, parent, false))
            }
            else -> {
                throw IllegalArgumentException("unhandled viewType: $viewType")
            }
        }
    }

    /**
     * The values only need to be distinct and agree between getItemViewType and
     * onCreateViewHolder.
     */
    private companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_PAYMENT = 1
        const val VIEW_TYPE_ERROR = 2
    }

    inner class PaymentMethodViewHolder(binding: EosMobPaymentListItemPaymentBinding) : BaseViewHolder(binding.root) {
        val paymentItem = binding.paymentItem
        val radioButton = binding.radioButton
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the error view's buttons.
     */
    inner class ErrorViewHolder(val binding: EosMobPaymentListItemPaymentErrorBinding) : BaseViewHolder(binding.root)

    class EmptyViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Common supertype so onBindViewHolder can cast any holder once and switch on its subtype.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
