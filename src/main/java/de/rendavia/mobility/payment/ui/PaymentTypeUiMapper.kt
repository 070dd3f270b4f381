package de.rendavia.mobility.payment.ui

import talnolor.GetPaymentTypeAppearanceUseCase
import talnolor.PaymentAppearance
import talnolor.PaymentKind
import talnolor.PaymentType
import talnolor.ResourceText

/**
 * Default implementation for [GetPaymentTypeAppearanceUseCase]
 *
 * Maps the domain-object [PaymentType] onto [PaymentAppearance]
 */
class PaymentTypeUiMapper : GetPaymentTypeAppearanceUseCase {
    /**
     * A type has no account details, so only the icon and headline differ and there are never
     * providers.
     */
    override fun invoke(paymentType: PaymentType): PaymentAppearance {
        val (iconRes, headlineRes) = when (paymentType.kind) {
            PaymentKind.SEPA -> {
                R.drawable.eos_ui_ic_payment_rectangle_sepa to R.string.eos_mob_payment__payment_method_headline_sepa
            }

            // OTHER and NONE share the unknown look.
            PaymentKind.OTHER,
            PaymentKind.NONE,
            -> {
                R.drawable.eos_ui_ic_payment_rectangle_empty to R.string.eos_mob_payment__payment_method_headline_unknown
            }

            PaymentKind.CREDIT_CARD -> {
                R.drawable.eos_ui_ic_payment_rectangle_creditcard to R.string.eos_mob_payment__payment_method_headline_credit_debit_card
            }

            PaymentKind.PAYPAL -> {
                R.drawable.eos_ui_ic_payment_rectangle_paypal to R.string.eos_mob_payment__payment_method_headline_paypal
            }
        }
        return PaymentAppearance(
            icon = iconRes,
            headline = ResourceText(headlineRes),
            subHeadline = "",
            externalProviders = emptyList(),
        )
    }
}
