/*
 * Sealed set of list rows: a payment method with display and selection data, an error, or empty.
 */
package de.rendavia.mobility.payment.ui

import talnolor.FormattedText

sealed class PaymentMethodListItem {

    data class PaymentMethod(
        val paymentMethodId: String,
        val headline: FormattedText,
        val subtitleText: String?,
        val drawableResId: Int,
        val preferenceLabels: List<FormattedText>,
        val isSelectable: Boolean,
        val isSelected: Boolean
    ) : PaymentMethodListItem()

    data class ErrorItem(
        val throwable: Throwable
    ) : PaymentMethodListItem()

    /**
     * As a data object it is matched by equality in getItemViewType, without an is-check.
     */
    data object Empty : PaymentMethodListItem()
}
