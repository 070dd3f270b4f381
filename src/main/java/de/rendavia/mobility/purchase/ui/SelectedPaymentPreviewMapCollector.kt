/*
 * Emits exactly one payment option per payment selection resource, built either from the selected
 * method's appearance or as a NoSelection placeholder.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<CartViewModel.PaymentOption>.selectedPaymentPreviewMapCollector(
    viewModel: CartViewModel,
    stats: Resource<CartViewModel.PaymentSelection?>,
) {
    val paymentSelection = stats.dataOrNull()

    // A null selection counts as not fixed, so it yields NoSelection(true).
    val emitNonInteractiveOption = paymentSelection?.isFixed == true
    val selectedPaymentOption = when {
        paymentSelection?.paymentMethod != null -> {
            viewModel.paymentMethodAppearanceUseCase.execute(paymentSelection.paymentMethod)
                .let {
                    // A fixed selection gives changeable false, and any other selection with a
                    // method gives true.
                    CartViewModel.PaymentOption.PaymentMethodOption(
                        imageUrl = it.icon,
                        text = it.text,
                        description = it.description,
                        changeable = !emitNonInteractiveOption,
                    )
                }
        }

        else -> {
            CartViewModel.PaymentOption.NoSelection(!emitNonInteractiveOption)
        }
    }

    emit(selectedPaymentOption)
}
