/*
 * Binds the password-reset layout, whose email input and reset button bind finds by id; getRoot
 * returns the view bind was given, and a missing id makes bind throw.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import de.talnolor.ui.view.ErasableEditText
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_customer__fragment_passwordreset. */
class EosMobCustomerFragmentPasswordresetBinding(private val rootView: View, val emailInput: ErasableEditText, val resetButton: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobCustomerFragmentPasswordresetBinding(view, view.requireViewById(R.id.emailInput), view.requireViewById(R.id.resetButton))
    }
}
