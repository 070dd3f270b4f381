/*
 * Binds the payment-methods layout: its payment list, add button and loading indicator. bind finds
 * each view by id in constructor order and throws if the layout lacks one; getRoot returns the
 * view bind was given.
 */
package de.rendavia.mobility.payment.ui.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.payment.ui.R
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_payment__fragment_payment_methods. */
class EosMobPaymentFragmentPaymentMethodsBinding(
    private val rootView: View,
    val paymentList: RecyclerView,
    val addPaymentButton: EosUiButton,
    val loadingIndicator: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobPaymentFragmentPaymentMethodsBinding(
            view,
            view.requireViewById(R.id.paymentList),
            view.requireViewById(R.id.addPaymentButton),
            view.requireViewById(R.id.loadingIndicator),
        )
    }
}
