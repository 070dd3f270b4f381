package talnolor

import android.os.Bundle
import de.rendavia.mobility.purchase.ui.CartFragment

/**
 * Applies the payment method id and payment type id found in a result bundle to the
 * fragment's view model.
 */
class PaymentMethodArgsHandler(
    private val fragment: CartFragment
) : Function2<String, Bundle, Unit> {
    override fun invoke(key: String, value: Bundle) {
        // The two keys are checked independently, so a bundle may update the method, the type,
        // both or neither.
        if (value.containsKey("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID")) {
            // A key present with a null value leaves the view model unchanged.
            value.getString("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID")?.let { id ->
                fragment.viewModel.manuallySelectedPaymentMethod.value = id
            }
        }
        if (value.containsKey("de.rendavia.mobility.payment.api.PAYMENT_TYPE_ID")) {
            value.getString("de.rendavia.mobility.payment.api.PAYMENT_TYPE_ID")?.let { typeId ->
                fragment.viewModel.paymentSelectionTrigger.compareAndSet(null, typeId)
            }
        }
    }
}
