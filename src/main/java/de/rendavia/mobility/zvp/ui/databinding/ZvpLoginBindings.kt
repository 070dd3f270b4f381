/*
 * Holds two small bindings, one with a save button and one with login and register buttons, each
 * built by its companion's bind from one root view.
 */
package de.rendavia.mobility.zvp.ui.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.zvp.ui.R
import eos.uptrade.ui_components.EosUiButton

// View bindings of the ZVP consent and login screens.

/** Layout eos_mob_zvp__fragment_confirmation_list. */
class EosMobZvpFragmentConfirmationListBinding(private val rootView: View, val saveButton: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobZvpFragmentConfirmationListBinding(view, view.requireViewById(R.id.saveButton))
    }
}

/** Layout eos_mob_zvp__fragment_conditional_login. */
class EosMobZvpFragmentConditionalLoginBinding(private val rootView: View, val btnLogin: EosUiButton, val btnRegister: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Both arguments share a type, so only their order keeps btnLogin and btnRegister apart;
         * swapped ids would compile and bind the wrong buttons.
         */
        fun bind(view: View) = EosMobZvpFragmentConditionalLoginBinding(view, view.requireViewById(R.id.btnLogin), view.requireViewById(R.id.btnRegister))
    }
}
