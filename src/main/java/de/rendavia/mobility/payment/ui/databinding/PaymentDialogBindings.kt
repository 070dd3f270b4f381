/*
 * Holds two bindings of the payment module: the registration screen, with its payment type list
 * and a loading view with its text, and the payment methods dialog, with a single list. Each bind
 * looks its views up by id and throws if one is missing; getRoot returns the view it was given.
 */
package de.rendavia.mobility.payment.ui.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.payment.ui.R

/** Layout eos_mob_payment__fragment_payment_registration. */
class EosMobPaymentFragmentPaymentRegistrationBinding(
    private val rootView: View,
    val paymentTypeList: RecyclerView,
    val loading: View,
    val loadingText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobPaymentFragmentPaymentRegistrationBinding(
            view,
            view.requireViewById(R.id.paymentTypeList),
            view.requireViewById(R.id.loading),
            view.requireViewById(R.id.loadingText),
        )
    }
}

/** Layout eos_mob_payment__dialog_payment_methods. */
class EosMobPaymentDialogPaymentMethodsBinding(private val rootView: View, val paymentMethodList: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Only the list is exposed as a field; any other view in that layout is reached through
         * getRoot.
         */
        fun bind(view: View) = EosMobPaymentDialogPaymentMethodsBinding(view, view.requireViewById(R.id.paymentMethodList))
    }
}
