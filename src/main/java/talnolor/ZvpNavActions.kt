/*
 * Sets up part of the ZVP registration and service screens. Each action class fills a
 * NavActionBuilder with a destination, and ContactDataToSuccessAction also trims the back stack.
 * ServiceManagementFragment hosts an agreements child fragment and shows status and payment
 * details from two view models. It takes a picked payment method back as a fragment result, and on
 * activate it saves the child's consents.
 */
package talnolor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavActionBuilder
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.zvp.ui.R
import androidx.core.os.bundleOf
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// The ZVP nav graph's actions (ZvpNavGraphContributor) and the screens it names that no file held.

class ConditionalLoginToRegistrationAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_zvp__nav_registration_graph
    }
}

class RegistrationToKvpSelectionAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_zvp__nav_registration_fragment_kvp_selection
    }
}

/**
 * Leads to the same contact-data destination as KvpSelectionToContactDataAction, but starts from
 * the registration screen rather than the KVP selection.
 */
class RegistrationToContactDataAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_zvp__nav_registration_fragment_contact_data
    }
}

class KvpSelectionToContactDataAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_zvp__nav_registration_fragment_contact_data
    }
}

/** The registered customer cannot go back into the form. */
class ContactDataToSuccessAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_zvp__nav_registration_fragment_success
        // Popping up to the registration fragment with inclusive set removes it and every entry
        // above it, so back from the success screen skips the whole form.
        action.navOptions { popUpTo(R.id.eos_mob_zvp__nav_registration_fragment_registration) { inclusive = true } }
    }
}

/** The end of the registration: back to the login, where the new customer logs in. */
class RegistrationSuccessFragment : Fragment(R.layout.eos_mob_zvp__fragment_registration_success) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pops only the success screen, so the next screen is whatever the back stack holds
        // beneath it.
        view.requireViewById<View>(R.id.btnDone).setOnClickListener { findNavController().popBackStack() }
    }
}

/**
 * A service of the customer (SERVICE_IDENTIFIER) with its status and consents; one that is not
 * active yet is activated with the consents given and the payment method shown
 * (ServiceManagementViewModel), which a tap changes in the payment method selection.
 */
class ServiceManagementFragment : Fragment(R.layout.eos_mob_zvp__fragment_service_management) {
    /**
     * Supplies the service list, its error flow, setError and retry, while management supplies the
     * payment state and the activation save.
     */
    private val viewModel: ServiceListViewModel by resolveViewModel()

    private val management: ServiceManagementViewModel by resolveViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so it is set up once per fragment
        // instance and not again for each new view.
        observeErrorFlow(viewModel.errorFlow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when no arguments were set. A missing key gives an empty
        // identifier, which matches no service, so the status text stays null and the button stays
        // hidden.
        val identifier = requireArguments().getString("SERVICE_IDENTIFIER").orEmpty()
        val status = view.requireViewById<TextView>(R.id.serviceStatus)
        val activate = view.requireViewById<EosUiButton>(R.id.btnActivate)
        // After a recreation, the child fragment manager restores the agreements fragment under
        // its tag, so it is created and added only when absent.
        if (childFragmentManager.findFragmentByTag(AGREEMENTS_TAG) == null) {
            val agreements = ComponentProvider.get(requireContext(), AgreementsUiComponent::class.java).create(AgreementsArgs.Service(identifier), emptyList(), true)
            childFragmentManager.beginTransaction().add(R.id.agreementsContainer, agreements, AGREEMENTS_TAG).commit()
        }
        // Runs in the view's lifecycle scope, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.servicesFlow.collect { items ->
                val service = items.filterIsInstance<ServiceListItem.Service>().firstOrNull { it.identifier == identifier }
                // No matching service clears the text. Every status besides the three named ones,
                // INACTIVE included, reads as inactive.
                status.text = when (service?.status) {
                    null -> null
                    ServiceStatus.ACTIVE -> getText(R.string.eos_mob_customer__service_state_active)
                    ServiceStatus.BLOCKED -> getText(R.string.eos_mob_customer__service_state_blocked)
                    ServiceStatus.CONFIRMATION_MISSING -> getText(R.string.eos_mob_customer__service_state_missing_confirmation)
                    else -> getText(R.string.eos_mob_customer__service_state_inactive)
                }
                // Activation is offered only for INACTIVE or CONFIRMATION_MISSING. ACTIVE, BLOCKED
                // or no service at all hide the button.
                activate.visibility = if (service?.status == ServiceStatus.INACTIVE || service?.status == ServiceStatus.CONFIRMATION_MISSING) View.VISIBLE else View.GONE
            }
        }
        val payment = view.requireViewById<EosUiListItem>(R.id.paymentMethodItem)
        viewLifecycleOwner.lifecycleScope.launch {
            management.paymentState.collect { (choosable, _) -> payment.visibility = if (choosable) View.VISIBLE else View.GONE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            management.paymentMethod.collect { info ->
                payment.leftIconView?.setIconDrawableRes(info.iconResId)
                payment.headlineText = info.headline.format(requireContext())
                payment.subtitleText = info.subtitle
            }
        }
        // Bound to the view's lifecycle. A result stores the chosen id, which later taps send back
        // to the selection screen.
        parentFragmentManager.setFragmentResultListener("de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION", viewLifecycleOwner) { _, result ->
            management.selectedPaymentMethodId.value = result.getString("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID")
        }
        payment.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                // An id chosen here takes precedence. Before any choice, the id of the payment
                // method flow's data is used, and that may be null.
                val shown = management.selectedPaymentMethodId.value ?: management.paymentMethodFlow.awaitData()?.id
                findNavController().navigate(de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_payment_method_selection, bundleOf("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID" to shown))
            }
        }
        activate.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                // Waits for the first confirmation state that is not Empty, and a null value gives
                // no consents. The tagged fragment must implement ConfirmationStateSource, or the
                // cast throws.
                val consents = (childFragmentManager.findFragmentByTag(AGREEMENTS_TAG) as ConfirmationStateSource).confirmationState()
                    .first { it !is AgreementsResult.Empty }.value.orEmpty()
                ServiceSaveCoroutine(management, consents.map { ServiceSelection(it.item, it.checked) }, null).save()
                // If the view model still reports processing after the save, an activation-failed
                // error item is set; otherwise retry is called on the list.
                if (management.isProcessing.value) viewModel.setError(ServiceListItem.ErrorItem(IllegalStateException(getString(R.string.eos_mob_zvp__service_activation_failed)))) else viewModel.retry()
            }
        }
    }

    private companion object {
        const val AGREEMENTS_TAG = "agreements"
    }
}
