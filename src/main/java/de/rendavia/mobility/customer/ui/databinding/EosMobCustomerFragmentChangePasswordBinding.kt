/*
 * Binds the change-password layout to typed fields: the current and new password inputs, the
 * password predicates text, a native-flow group and an email-flow group, and the buttons and
 * forgotten-password view that go with them. bind resolves every view by id and passes them in
 * constructor order.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import de.talnolor.ui.view.ErasableEditText
import eos.uptrade.ui_components.EosUiButton
import talnolor.PasswordStrengthInput

/** Layout eos_mob_customer__fragment_change_password. */
class EosMobCustomerFragmentChangePasswordBinding(
    private val rootView: View,
    val currentPasswordInput: ErasableEditText,
    val newPasswordInput: PasswordStrengthInput,
    val passwordPredicates: TextView,
    val nativePasswordChangeButton: EosUiButton,
    val passwordForgotten: View,
    val passwordEmailRequestButton: EosUiButton,
    val nativeFlowGroup: View,
    val emailFlowGroup: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Each lookup throws if its id is missing, so a layout without any one of these views
         * fails here, at bind time, not when the field is first used.
         */
        fun bind(view: View) = EosMobCustomerFragmentChangePasswordBinding(
            view, view.requireViewById(R.id.currentPasswordInput), view.requireViewById(R.id.newPasswordInput),
            view.requireViewById(R.id.passwordPredicates), view.requireViewById(R.id.nativePasswordChangeButton),
            view.requireViewById(R.id.passwordForgotten), view.requireViewById(R.id.passwordEmailRequestButton),
            view.requireViewById(R.id.nativeFlowGroup), view.requireViewById(R.id.emailFlowGroup),
        )
    }
}
