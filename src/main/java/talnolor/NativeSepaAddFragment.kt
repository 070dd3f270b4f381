package talnolor

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.payment.ui.R
import eos.uptrade.ui_components.EosUiButton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** The SEPA direct debit mandate (purchase-payment-9): account holder, IBAN and the mandate's confirmation. */
class NativeSepaAddFragment : Fragment(R.layout.eos_mob_payment__fragment_native_sepa) {
    private val viewModel: NativeSepaPaymentMethodViewModel by viewModels {
        DependencyResolver.resolve(requireContext(), NativeSepaComponent::class.java).sepaViewModelFactory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.errors)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val holder = view.requireViewById<EditText>(R.id.sepaHolder)
        val iban = view.requireViewById<EditText>(R.id.sepaIban)
        val mandate = view.requireViewById<CheckBox>(R.id.sepaMandate)
        val save = view.requireViewById<EosUiButton>(R.id.sepaSave)
        save.setOnClickListener { viewModel.save(holder.text.toString(), iban.text.toString(), mandate.isChecked) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.fieldErrors.collect { errors ->
                        holder.error = errors[PaymentMethodService.ValidatedFields.HOLDER]?.format(requireContext())
                        iban.error = errors[PaymentMethodService.ValidatedFields.IBAN]?.format(requireContext())
                        mandate.error = errors[PaymentMethodService.ValidatedFields.MANDATE]?.format(requireContext())
                    }
                }
                launch { viewModel.submitting.collect { save.setLoading(it) } }
                launch { viewModel.done.filter { it }.collect { findNavController().popBackStack() } }
            }
        }
    }
}

/** Makes the SEPA form's view model; the library component is it. */
interface NativeSepaComponent {
    fun sepaViewModelFactory(fragment: Fragment): androidx.lifecycle.ViewModelProvider.Factory
}

/** The one-shot events of the SEPA form: a validation or an error. */
typealias UiEvent<T> = AuthResult<T>

/** Whether the customer has a SEPA direct debit stored already. */
data class PaymentMethodState(val hasSepaMandate: Boolean)

/** One field's check. */
sealed class FieldValidation(val fieldId: String) {
    class Valid(fieldId: String) : FieldValidation(fieldId)

    class Missing(fieldId: String) : FieldValidation(fieldId)

    class InvalidFormat(fieldId: String) : FieldValidation(fieldId)
}

data class FormValidation(val fields: List<FieldValidation>)

/** The SEPA direct debit at the payment service (payment_rest): the form's checks and the registration. */
interface PaymentMethodService {
    fun paymentMethodState(): Flow<Result<PaymentMethodState>>

    fun validate(holder: String, iban: String, isConfirmedMandate: Boolean): FormValidation

    /** Registers the account as a SEPA direct debit and confirms it; gives its id. */
    suspend fun register(holder: String, iban: String): String

    object ValidatedFields {
        const val HOLDER = "holder"
        const val IBAN = "iban"
        const val MANDATE = "mandate"
        val ids = setOf(HOLDER, IBAN, MANDATE)
    }
}
