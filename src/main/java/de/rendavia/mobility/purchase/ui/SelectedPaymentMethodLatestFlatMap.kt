/*
 * Picks the source of the selected payment method: with no id, the preferred method use case, and
 * with an id, the option looked up by that id.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.GetPaymentOptionByIdUseCase
import talnolor.PaymentMethod
import talnolor.Resource
import kotlinx.coroutines.flow.Flow

internal fun CartViewModel.selectedPaymentMethodLatestFlatMap(
    getPaymentOptionByIdUseCase: GetPaymentOptionByIdUseCase,
    paymentMethod: String?,
): Flow<Resource<PaymentMethod?>> {
    return if (paymentMethod == null) {
        preferredPaymentMethodUseCase.execute()
    } else {
        getPaymentOptionByIdUseCase.execute(paymentMethod)
    }
}
