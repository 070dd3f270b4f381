/*
 * Builds the payment option preview from the unregistered payment type result and the current
 * payment selection.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.PaymentType
import talnolor.Resource

internal fun CartViewModel.selectedPaymentPreviewCombiner(
    paymentTypeUnregisteredResult: Resource<PaymentType?>,
    paymentSelection: Any?,
): CartViewModel.PaymentOption {
    val preview =
        paymentTypeUnregisteredResult.dataOrNull()

    return when {
        // When the result carries a payment type, its appearance fills the option, which is always
        // changeable.
        preview != null -> {
            paymentTypeAppearanceUseCase.execute(preview).let {
                CartViewModel.PaymentOption.PaymentMethodOption(
                    imageUrl = it.icon,
                    text = it.text,
                    description = it.description,
                    changeable = true,
                )
            }
        }

        else -> {
            // Without a type, the placeholder is visible only if a payment selection exists.
            CartViewModel.PaymentOption.NoSelection(
                visible = paymentSelection != null,
            )
        }
    }
}
