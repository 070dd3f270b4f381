package talnolor

import android.content.Context
import android.util.Patterns
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

typealias CustomerUiInjector = DependencyResolver

/** Where a password reset is: not asked yet, sent, or the reset mail sent to [Success.email]. */
sealed class PasswordResetState {
    object Idle : PasswordResetState()
    object Loading : PasswordResetState()
    class Success(val email: String) : PasswordResetState()
}

enum class ButtonState { Enabled, Loading }

/** The reset's state, as the screen reads it. */
class PasswordResetStateSource(val flow: MutableStateFlow<PasswordResetState>)

/**
 * Password reset: the customer's e-mail address is sent to customer_rest, which mails a link to
 * set a new password; a field error or the request's failure is shown.
 */
class PasswordResetViewModel internal constructor(private val customerApi: CustomerApi) : ViewModel() {
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    val errorState = MutableStateFlow<UiText?>(null)
    val errorMessage: Flow<UiText?> = errorState
    val authFlowSource = PasswordResetStateSource(MutableStateFlow(PasswordResetState.Idle))
    val buttonState: Flow<ButtonState> = authFlowSource.flow.map { if (it is PasswordResetState.Loading) ButtonState.Loading else ButtonState.Enabled }

    fun passwordReset(email: String) {
        val address = email.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            errorState.value = ResourceText(R.string.eos_mob_customer__passwordreset_invalid_email)
            return
        }
        viewModelScope.launch {
            authFlowSource.flow.value = PasswordResetState.Loading
            authFlowSource.flow.value = try {
                customerApi.requestPasswordReset(address)
                PasswordResetState.Success(address)
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
                PasswordResetState.Idle
            }
        }
    }
}

/** The reset button sends the address in the field. */
class PasswordResetClickListener(private val fragment: PasswordResetFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.viewModel.passwordReset(fragment.binding.emailInput.editText.text.toString())
}

/** The text of a [UiText] in [context]. */
fun UiText.describe(context: Context): CharSequence = when (this) {
    is CharSequenceText -> text
    is ResourceText -> resolve(context)
    else -> toString()
}

/** The customer screens' view models, made by the library component's factory. */
internal inline fun <reified VM : ViewModel> Fragment.dnViewModels(): Lazy<VM> = viewModels {
    CustomerUiInjector.getComponent(requireContext(), CustomerUiComponent::class.java).passwordResetViewModelFactory().create(this, arguments)
}

internal fun <T : ViewBinding> Fragment.viewBindings(bind: (View) -> T) = viewBinding(bind)

/** The screen's way out: to another destination, or back with its result. */
class DnNavigation(private val fragment: Fragment) {
    fun navigate(directions: NavDirections) = fragment.findNavController().navigate(directions)

    fun finishWithResult(result: Boolean) {
        fragment.findNavController().previousBackStackEntry?.savedStateHandle?.set("de.rendavia.mobility.core.ui.RESULT", result)
        fragment.findNavController().popBackStack()
    }
}

fun Fragment.dnNavigation() = DnNavigation(this)

object PasswordResetSuccessFragmentDirections {
    /** Back to the login the reset was asked from. */
    fun backToLogin(): NavDirections = androidx.navigation.ActionOnlyNavDirections(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login)
}
