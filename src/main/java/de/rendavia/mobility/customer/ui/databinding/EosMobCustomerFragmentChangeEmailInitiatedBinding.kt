/*
 * Binds the change-email-initiated layout: bind keeps the inflated root and looks up its resend
 * button by id, throwing if the layout has none.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_customer__fragment_change_email_initiated. */
class EosMobCustomerFragmentChangeEmailInitiatedBinding(private val rootView: View, val btnResend: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobCustomerFragmentChangeEmailInitiatedBinding(view, view.requireViewById(R.id.btnResend))
    }
}
