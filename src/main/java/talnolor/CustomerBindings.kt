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
        fun bind(view: View) = EosMobCustomerFragmentDeleteProfileSuccessBinding(view, view.requireViewById(R.id.buttonOpenMail))
    }
}

/** Opens the user's mail app, where the deletion's confirmation arrives. */
class OpenMailClickListener(private val fragment: Fragment, private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mail = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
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
        fun bind(view: View) = PasswordresetSuccessBinding(view, view.requireViewById(R.id.backToLoginButton), view.requireViewById(R.id.retryButton))
    }
}
