/*
 * Maps a payment type's category to an icon and a headline resource, using the same drawables and
 * strings that PaymentMethodUiMapper uses for the matching kinds. Only the category is read, so
 * the result never depends on anything else in the PaymentType.
 */
package de.rendavia.mobility.payment.ui

import talnolor.GetPaymentTypeAppearanceUseCase
import talnolor.PaymentAppearance
import talnolor.PaymentTypeCategory
import talnolor.PaymentType
import talnolor.ResourceText

/**
 * Default implementation for [GetPaymentTypeAppearanceUseCase]
 *
 * Maps the domain-object [PaymentType] onto [PaymentAppearance]
 */
class PaymentTypeUiMapper : GetPaymentTypeAppearanceUseCase {
    override fun invoke(paymentType: PaymentType): PaymentAppearance {
        // Only the category decides the result, so credit cards always get the generic card icon
        // and headline and never a brand-specific one.
        val (iconRes, headlineRes) = when (paymentType.paymentTypeCategory) {
            PaymentTypeCategory.SEPA_DIRECT_DEBIT -> {
                R.drawable.eos_ui_ic_payment_rectangle_sepa to R.string.eos_mob_payment__payment_method_headline_sepa
            }

            PaymentTypeCategory.OTHER -> {
                R.drawable.eos_ui_ic_payment_rectangle_empty to R.string.eos_mob_payment__payment_method_headline_unknown
            }

            PaymentTypeCategory.CREDIT_CARD -> {
                R.drawable.eos_ui_ic_payment_rectangle_creditcard to R.string.eos_mob_payment__payment_method_headline_credit_debit_card
            }

            PaymentTypeCategory.PAYPAL -> {
                R.drawable.eos_ui_ic_payment_rectangle_paypal to R.string.eos_mob_payment__payment_method_headline_paypal
            }
        }
        // A type has no account or card data to show, so the subheadline is always empty and no
        // external providers are listed.
        return PaymentAppearance(
            icon = iconRes,
            headline = ResourceText(headlineRes),
            subHeadline = "",
            externalProviders = emptyList(),
        )
    }
}
