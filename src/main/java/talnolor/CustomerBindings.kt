/*
 * Hand-written view bindings for four customer-account layouts, plus a click listener for the
 * deletion success screen. Each bind looks up every child view by id once and keeps it in a field,
 * so a screen calls bind on its inflated root and then reads the fields. getRoot returns the view
 * passed in. PreferencesBinding has no bind, so its screen has to construct it with all eleven
 * views itself.
 */
package talnolor

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R

// View bindings and listeners of the customer account screens.

/** Layout eos_mob_customer__fragment_delete_profile_success. */
class EosMobCustomerFragmentDeleteProfileSuccessBinding(private val rootView: View, val buttonOpenMail: Button) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * requireViewById throws when the id is missing under the view, so a layout without
         * buttonOpenMail fails here at bind time rather than later with a null button.
         */
        fun bind(view: View) = EosMobCustomerFragmentDeleteProfileSuccessBinding(view, view.requireViewById(R.id.buttonOpenMail))
    }
}

/** Opens the user's mail app, where the deletion's confirmation arrives. */
class OpenMailClickListener(private val fragment: Fragment, private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The main-selector intent opens an app of the email category rather than composing a
        // message. FLAG_ACTIVITY_NEW_TASK starts the chosen mail app as a new task instead of on
        // this screen's stack.
        val mail = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The chooser lets the user pick among several mail apps, under the open-mail title. The
        // title text is read through the view's context, but the start goes through the fragment,
        // which must still be attached when the click arrives.
        fragment.startActivity(Intent.createChooser(mail, view.context.getText(R.string.eos_mob_customer__delete_profile_open_mail)))
    }
}

/** Layout eos_mob_customer__fragment_passwordreset_success. */
class PasswordresetSuccessBinding(
    private val rootView: View,
    val backToLoginButton: eos.uptrade.ui_components.EosUiButton,
    val retryButton: eos.uptrade.ui_components.EosUiButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The arguments follow the constructor's order: root, then back-to-login, then retry.
         * Swapping the ids would compile but wire the wrong buttons.
         */
        fun bind(view: View) = PasswordresetSuccessBinding(view, view.requireViewById(R.id.backToLoginButton), view.requireViewById(R.id.retryButton))
    }
}

/** Layout eos_mob_customer__fragment_change_email. */
class EosMobCustomerFragmentChangeEmailBinding(
    private val rootView: View,
    val scrollView: android.widget.ScrollView,
    val edtCurrentEmail: com.google.android.material.textfield.TextInputEditText,
    val tilNewEmail: com.google.android.material.textfield.TextInputLayout,
    val edtNewEmail: com.google.android.material.textfield.TextInputEditText,
    val currentPasswordGroup: View,
    val currentPasswordInput: de.talnolor.ui.view.ErasableEditText,
    val passwordForgotten: View,
    val btnSave: eos.uptrade.ui_components.EosUiButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Each id is resolved under the same root, in constructor order; any child missing from
         * the layout throws before the binding exists.
         */
        fun bind(view: View) = EosMobCustomerFragmentChangeEmailBinding(
            view, view.requireViewById(R.id.scrollView), view.requireViewById(R.id.edtCurrentEmail), view.requireViewById(R.id.tilNewEmail),
            view.requireViewById(R.id.edtNewEmail), view.requireViewById(R.id.currentPasswordGroup), view.requireViewById(R.id.currentPasswordInput),
            view.requireViewById(R.id.passwordForgotten), view.requireViewById(R.id.btnSave),
        )
    }
}

/** Layout eos_mob_customer__fragment_change_password_initiated. */
class EosMobCustomerFragmentChangePasswordInitiatedBinding(private val rootView: View, val btnResend: eos.uptrade.ui_components.EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobCustomerFragmentChangePasswordInitiatedBinding(view, view.requireViewById(R.id.btnResend))
    }
}

/** Layout eos_mob_customer__fragment_preferences (bound by PreferencesFragment itself). */
class PreferencesBinding(
    private val rootView: androidx.core.widget.NestedScrollView,
    val emailInput: com.google.android.material.textfield.TextInputEditText,
    val emailToggle: eos.uptrade.ui_components.EosUiListItem,
    val landlineInput: com.google.android.material.textfield.TextInputEditText,
    val landlineLayout: com.google.android.material.textfield.TextInputLayout,
    val letterToggle: eos.uptrade.ui_components.EosUiListItem,
    val mobileInput: com.google.android.material.textfield.TextInputEditText,
    val mobileLayout: com.google.android.material.textfield.TextInputLayout,
    val phoneInput: androidx.constraintlayout.widget.Group,
    val phoneToggle: eos.uptrade.ui_components.EosUiListItem,
    val saveButton: eos.uptrade.ui_components.EosUiButton,
) : ViewBinding {
    /**
     * The root is kept as a NestedScrollView but returned as a plain View, as ViewBinding
     * requires.
     */
    override fun getRoot(): View = rootView
}
