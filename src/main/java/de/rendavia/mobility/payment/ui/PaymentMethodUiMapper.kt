/*
 * Turns a payment method into a PaymentAppearance. The detail type decides the icon, the headline
 * string resource and the subheadline text. Credit cards are further split by brand, and their
 * subheadline is built from the card number and the formatted expiry. The preferred-for IDs are
 * turned into labels through the injected mapping. Every result wraps the headline in
 * ResourceText, so the string resource is looked up later rather than here.
 */
package de.rendavia.mobility.payment.ui

import talnolor.CardBrand
import talnolor.GetPaymentMethodAppearanceUseCase
import talnolor.PaymentAppearance
import talnolor.PaymentMethod
import talnolor.PaymentMethodPreferenceLabelMapping
import talnolor.PaymentDetails
import talnolor.ResourceText
import java.time.format.DateTimeFormatter

/**
 * Default implementation for [GetPaymentMethodAppearanceUseCase]
 *
 * Maps the domain-object [PaymentMethod] onto [PaymentAppearance]
 */
internal class PaymentMethodUiMapper(
    private val paymentMethodPreferenceLabelMapping: PaymentMethodPreferenceLabelMapping,
) : GetPaymentMethodAppearanceUseCase {
    /**
     * Two-digit month and year, for example an expiry of March 2027 formats as "03/27".
     */
    private val expiryDateFormatter = DateTimeFormatter.ofPattern("MM/yy")

    override fun invoke(paymentMethod: PaymentMethod): PaymentAppearance {
        // Each branch builds a Triple that is destructured into icon, headline and subHeadline, so
        // every branch must produce the values in that same order.
        val (icon, headline, subHeadline) = when (val details = paymentMethod.details) {
            is PaymentDetails.Wallet -> {
                Triple(
                    R.drawable.eos_ui_ic_payment_rectangle_paypal,
                    R.string.eos_mob_payment__payment_method_headline_paypal,
                    details.identifier,
                )
            }

            is PaymentDetails.CreditCard -> {
                // These are assigned once in each branch below. Adding a CardBrand entry therefore
                // requires a branch here, or the compiler will reject the code because the values
                // may be unassigned.
                val icon: Int
                val headline: Int

                when (details.brand) {
                    CardBrand.OTHER -> {
                        icon = R.drawable.eos_ui_ic_payment_rectangle_creditcard
                        headline = R.string.eos_mob_payment__payment_method_headline_credit_debit_card
                    }

                    CardBrand.AMEX -> {
                        icon = R.drawable.eos_ui_ic_payment_rectangle_amex
                        headline = R.string.eos_mob_payment__payment_method_headline_amex
                    }

                    CardBrand.MASTERCARD -> {
                        icon = R.drawable.eos_ui_ic_payment_rectangle_mastercard
                        headline = R.string.eos_mob_payment__payment_method_headline_mastercard
                    }

                    CardBrand.VISA -> {
                        icon = R.drawable.eos_ui_ic_payment_rectangle_visa
                        headline = R.string.eos_mob_payment__payment_method_headline_visa
                    }
                }

                // An empty card number or a null expiry date is dropped. With both present you get
                // "number • expiry", with one only that part, with neither an empty string.
                val subHeadline = listOfNotNull(
                    details.number.takeIf { it.isNotEmpty() },
                    details.expiry?.let(expiryDateFormatter::format),
                ).joinToString(separator = " • ")

                Triple(icon, headline, subHeadline)
            }

            is PaymentDetails.BankAccount -> {
                // The IBAN becomes the subheadline exactly as given, with no masking or grouping
                // applied here.
                Triple(
                    R.drawable.eos_ui_ic_payment_rectangle_sepa,
                    R.string.eos_mob_payment__payment_method_headline_sepa,
                    details.iban,
                )
            }

            is PaymentDetails.Other -> {
                // Unrecognised details get the empty icon and the "unknown" headline, and still
                // show their identifier.
                Triple(
                    R.drawable.eos_ui_ic_payment_rectangle_empty,
                    R.string.eos_mob_payment__payment_method_headline_unknown,
                    details.identifier,
                )
            }
        }

        // IDs the mapping turns into null are dropped, so the label list can be shorter than
        // preferredFor; an empty preferredFor gives an empty list.
        val externalPaymentProviders = paymentMethod.preferredFor.mapNotNull { id ->
            paymentMethodPreferenceLabelMapping.map(id)
        }

        return PaymentAppearance(
            icon = icon,
            headline = ResourceText(headline),
            subHeadline = subHeadline,
            externalProviders = externalPaymentProviders,
        )
    }
}
