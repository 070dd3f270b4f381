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
        parentFragmentManager.setFragmentResultListener("de.rendavia.mobility.purchase.api.REQUEST_PERSONALIZATION", this) { key, result -> personalization(key, result) }
        // The payment method picked in the selection sheet is the one the cart buys with.
        parentFragmentManager.setFragmentResultListener("de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION", this) { key, result -> PaymentMethodArgsHandler(this)(key, result) }
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                viewModel.startPurchaseFlow()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The traveller's badge opens the personalisation with the traveller's data.
        val adapter = CartListAdapter(onBadgeClick = { _, _ ->
            findNavController().navigate(
                R.id.eos_mob_purchase__nav_fragment_personalization,
                bundleOf("de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA" to viewModel.personalizationData()),
            )
        }, onDeleteClick = null)
        binding.cartList.adapter = adapter
        binding.buttonBuy.setOnClickListener(PurchaseBiometricClickListener(this))
        binding.buttonPaymentMethod.setOnClickListener {
            findNavController().navigate(
                de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_payment_method_selection,
                viewModel.getManuallySelectedPaymentId()?.let { bundleOf("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID" to it) },
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.cartItems.collect { items ->
                        adapter.submitList(items)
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
                        if (state is CartViewModel.PurchaseState.BrowserInteraction && !browserOpen) {
                            browserOpen = true
                            browserLauncher.launch(Uri.parse(state.url))
                        }
                    }
                }
                launch {
                    viewModel.messages.collect { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
                }
                launch {
                    viewModel.finishEvents.collect { event ->
                        requireActivity().setResult(if (event.bought) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                        requireActivity().finish()
                    }
                }
            }
        }
    }
}
