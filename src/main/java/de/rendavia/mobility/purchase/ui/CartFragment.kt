/*
 * Connects the cart screen to CartViewModel. onCreate registers the fragment-result listeners and
 * the biometric prompt; onViewCreated wires the list and buttons, then collects the view model's
 * flows while the view is started. Those flows drive the adapter, the buttons, toasts, navigation,
 * the browser launch and the activity result. The browserOpen flag is the one state the fragment
 * keeps itself.
 */
package de.rendavia.mobility.purchase.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import talnolor.PaymentMethodArgsHandler
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.library.LibraryComponent
import kotlinx.coroutines.launch
import talnolor.ComponentProvider
import talnolor.CartErrorMessage
import talnolor.NoPaymentMethodMessage
import talnolor.EosMobPurchaseFragmentCartBinding
import talnolor.LibraryHostComponent
import talnolor.PersonalizationDataListener
import talnolor.PurchaseBiometricClickListener
import talnolor.viewBinding

/**
 * The cart screen (nav id eos_mob_purchase__nav_fragment_cart): the products and their total, and
 * the Buy button, which asks for biometrics or the device credential before the purchase starts
 * (PurchaseBiometricClickListener). An order that needs the payment provider opens its page in
 * the browser (BrowserRedirectContract); its return to the success URL confirms the order.
 */
class CartFragment : Fragment(R.layout.eos_mob_purchase__fragment_cart) {

    private val binding by viewBinding(EosMobPurchaseFragmentCartBinding::bind)

    /**
     * The factory lambda runs on first use of viewModel, so the fragment must be attached by then;
     * the cast throws if the provider hands back a component that is not a LibraryHostComponent.
     */
    val viewModel: CartViewModel by viewModels {
        (ComponentProvider.get(requireContext(), LibraryComponent::class.java) as LibraryHostComponent).purchasePart.viewModelFactory
    }

    lateinit var biometricPrompt: BiometricPrompt

    /** The provider's page; it ends at one of the cart's callback URLs, or with none when the user leaves it. */
    private val browserLauncher = registerForActivityResult(BrowserRedirectContract) { uri ->
        viewModel.handleBrowserCallback(uri?.toString())
    }

    /** The provider's page was opened for the order in BrowserInteraction. */
    private var browserOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val personalization = PersonalizationDataListener(this)
        // Both listeners are registered on the parent fragment manager with this fragment as
        // lifecycle owner, so results arrive only while it is at least started and the listeners
        // go away when it is destroyed.
        parentFragmentManager.setFragmentResultListener("de.rendavia.mobility.purchase.api.REQUEST_PERSONALIZATION", this) { key, result -> personalization(key, result) }
        // The payment method picked in the selection sheet is the one the cart buys with.
        parentFragmentManager.setFragmentResultListener("de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION", this) { key, result -> PaymentMethodArgsHandler(this)(key, result) }
        // BiometricPrompt has to be built in onCreate or earlier, because it registers for
        // activity results; its callbacks run on the main executor.
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Only success starts the purchase; errors and failed attempts are not overridden,
                // so they leave the cart as it was.
                viewModel.startPurchaseFlow()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The traveller's badge opens the personalisation with the traveller's data.
        val adapter = CartListAdapter(onBadgeClick = { _, _ -> viewModel.navigateToPersonalData() }, onDeleteClick = null)
        binding.cartList.adapter = adapter
        binding.buttonBuy.setOnClickListener(PurchaseBiometricClickListener(this))
        binding.buttonPaymentMethod.setOnClickListener { viewModel.onSelectDifferentPaymentMethod() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each child launch collects one flow; all of them stop when the view drops below
            // STARTED and restart, from the current values, when it is started again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.cartItems.collect { items ->
                        adapter.submitList(items)
                        // The list is submitted even when empty, so old rows are cleared while the
                        // empty view shows.
                        binding.cartEmpty.isVisible = items.isEmpty()
                    }
                }
                launch {
                    viewModel.purchaseRunning.collect { running ->
                        binding.cartProgress.isVisible = running
                        binding.buttonBuy.isEnabled = !running
                    }
                }
                launch {
                    viewModel.purchaseState.collect { state ->
                        browserOpen = browserOpen && state is CartViewModel.PurchaseState.BrowserInteraction
                        // The assignment before this clears browserOpen whenever the state leaves
                        // BrowserInteraction. Repeated emissions of that state, such as on a
                        // restart of collection, launch the page only once, while a later
                        // BrowserInteraction opens it again. Example: BrowserInteraction,
                        // BrowserInteraction, another state, BrowserInteraction launch the page
                        // twice.
                        if (state is CartViewModel.PurchaseState.BrowserInteraction && !browserOpen) {
                            browserOpen = true
                            browserLauncher.launch(Uri.parse(state.url))
                        }
                    }
                }
                launch {
                    viewModel.navigationFlow.collect { event ->
                        event.getContentIfNotHandled()?.let {
                            // When the event asks for it, the current destination is popped first,
                            // so the new one takes its place on the back stack.
                            if (it.popBackStack) findNavController().popBackStack()
                            findNavController().navigate(it.destinationId, it.args)
                        }
                    }
                }
                launch {
                    // The payment method (signed in) or payment type (guest) that the cart pays with.
                    viewModel.selectedPaymentOption.collect { option ->
                        binding.buttonPaymentMethod.text = (option as? CartViewModel.PaymentOption.PaymentMethodOption)?.text?.format(requireContext())
                            ?: getText(R.string.eos_mob_purchase__cart_payment_method)
                        // The label is the method's text when the option is a payment method with
                        // text, else the generic label; changing is blocked only for a payment
                        // method marked not changeable, and any other option, even null, leaves
                        // the button enabled.
                        binding.buttonPaymentMethod.isEnabled = option !is CartViewModel.PaymentOption.PaymentMethodOption || option.changeable
                    }
                }
                launch {
                    viewModel.messenger.collect { event ->
                        when (val message = event?.getContentIfNotHandled()) {
                            is NoPaymentMethodMessage -> Toast.makeText(requireContext(), R.string.eos_mob_purchase__cart_no_payment_method, Toast.LENGTH_LONG).show()
                            is CartErrorMessage -> Toast.makeText(requireContext(), message.error.message, Toast.LENGTH_LONG).show()
                            // Covers a null event as well as one already handled; neither shows
                            // anything.
                            null -> Unit
                        }
                    }
                }
                launch {
                    viewModel.messages.collect { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
                }
                launch {
                    viewModel.finishEvents.collect { event ->
                        requireActivity().setResult(if (event.bought) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                        // RESULT_OK is set only when the event says something was bought, else
                        // RESULT_CANCELED, and the whole activity closes, not just this fragment.
                        requireActivity().finish()
                    }
                }
            }
        }
    }
}
