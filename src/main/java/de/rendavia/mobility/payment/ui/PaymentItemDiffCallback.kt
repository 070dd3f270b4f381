/*
 * Lets DiffUtil match payment list rows: areItemsTheSame decides which old and new rows are the
 * same row, and areContentsTheSame uses full equality to decide whether a matched row must rebind.
 */
package de.rendavia.mobility.payment.ui

import androidx.recyclerview.widget.DiffUtil

internal class PaymentItemDiffCallback : DiffUtil.ItemCallback<PaymentMethodListItem>() {
    override fun areContentsTheSame(
        oldItem: PaymentMethodListItem,
        newItem: PaymentMethodListItem,
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
        oldItem: PaymentMethodListItem,
        newItem: PaymentMethodListItem,
    ): Boolean {
        return when (oldItem) {
            // Empty matches only another Empty, never a payment method or an error row.
            PaymentMethodListItem.Empty -> {
                newItem == PaymentMethodListItem.Empty
            }

            is PaymentMethodListItem.PaymentMethod -> {
                // Matching by ID alone means an edited method with the same ID counts as the same
                // row and is rebound rather than removed and inserted.
                newItem is PaymentMethodListItem.PaymentMethod && oldItem.paymentMethodId == newItem.paymentMethodId
            }

            is PaymentMethodListItem.ErrorItem -> {
                // Error rows are matched by full equality, so any change gives a new row.
                oldItem == newItem
            }
        }
    }
}
