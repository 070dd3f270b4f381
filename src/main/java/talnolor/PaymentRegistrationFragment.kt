/*
 * Shows a bottom sheet that lists payment types from PaymentRegistrationViewModel and turns the
 * view model's flows into view updates, activity launches, navigation and fragment results.
 * Injection runs in onAttach, so the factory is set before onCreate first reads the view model. In
 * onViewCreated, one child coroutine per flow collects while the view is at least STARTED. The
 * browser launcher's result is handed back to the view model. The payment-method launcher's result
 * is pushed into registrationResult, and that flow's collector navigates. Both finishing flows
 * publish under one request key and then dismiss the sheet.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.payment.ui.R
import de.rendavia.mobility.payment.ui.databinding.EosMobPaymentFragmentPaymentRegistrationBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

class PaymentRegistrationFragment : BottomSheetDialogFragment() {
    private val lifecycleHelper = LifecycleGuard(this)

    private val binding by lifecycleObject({ viewLifecycleOwner }) {
        EosMobPaymentFragmentPaymentRegistrationBinding.bind(requireView())
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: PaymentRegistrationViewModel by viewModels { viewModelFactory }

    /**
     * Both launchers are registered as field initializers, so registration happens before the
     * fragment is created, which the Activity Result API requires.
     */
    private val browserLauncher = registerForActivityResult(BrowserRedirectContract) { result ->
        viewModel.postBrowserResult(result)
    }

    /**
     * The contract's returned value is ignored. Any result posts a fresh Event2 on
     * registrationResult, which the collector further down turns into navigation to the SEPA
     * destination.
     */
    private val resultLauncher = registerForActivityResult(PaymentMethodContract) { _ ->
        viewModel.registrationResult.value = Event2(Unit)
    }

    override fun onAttach(context: Context) {
        // viewModelFactory is lateinit and read lazily by the viewModels delegate. If injection
        // had not run before onCreate touches viewModel, that access would throw.
        ViewModelFactoryProvider.getFactory(
            context,
            PaymentComponent::class.java
        ).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeErrorFlow(viewModel.errorState, onErrorHandled = ErrorDialogCallback(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.eos_mob_payment__fragment_payment_registration, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = PaymentTypeAdapter(
            onItemClick = viewModel::onPaymentTypeSelected,
            onShowError = viewModel::setError,
            onRetry = viewModel::retry
        )
        // The adapter forwards clicks, error reports and retries straight to the view model, so
        // list state only changes through paymentTypesState.
        binding.paymentTypeList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels every child collector when the view falls below STARTED
            // and relaunches them all when it returns. Flows that are consumed only once therefore
            // rely on the Event2 wrapper rather than on collection timing.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.paymentTypesState.collect {
                        adapter.submitList(it)
                    }
                }
                launch {
                    viewModel.isLoading.collect { isLoading ->
                        binding.loading.isVisible = isLoading
                    }
                }
                launch {
                    viewModel.loadingMessage.collect { loadingMessageResId ->
                        binding.loadingText.setText(loadingMessageResId)
                    }
                }
                launch {
                    viewModel.finished.collect { state ->
                        if (state.paymentMethodId != null) {
                            FragmentResults.setResult(
                                Bundle().apply {
                                    putString("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID", state.paymentMethodId)
                                },
                                this@PaymentRegistrationFragment,
                                "de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION"
                            )
                        }
                        dismiss()
                    }
                }
                launch {
                    // A finishSignal payload is parsed as a URI and opened through the browser
                    // redirect contract. Its result comes back through browserLauncher above.
                    viewModel.finishSignal.collect { event ->
                        event.getContentIfNotHandledAndResumed(lifecycleHelper) {
                            browserLauncher.launch(it.toUri())
                        }
                    }
                }
                launch {
                    viewModel.errorSignal.collect { event ->
                        event.getContentIfNotHandledAndResumed(lifecycleHelper) {
                            resultLauncher.launch(it)
                        }
                    }
                }
                launch {
                    // This uses the same request key as the finished branch but a different bundle
                    // key. A listener can therefore tell a chosen type ID from a registered method
                    // ID by which key is present.
                    viewModel.selectedMethodIdFlow.collect { methodId ->
                        FragmentResults.setResult(
                            Bundle().apply {
                                putString("de.rendavia.mobility.payment.api.PAYMENT_TYPE_ID", methodId)
                            },
                            this@PaymentRegistrationFragment,
                            "de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION"
                        )
                        dismiss()
                    }
                }
                launch {
                    viewModel.registrationResult.collect { event ->
                        event.getContentIfNotHandledAndResumed(lifecycleHelper) {
                            findNavController().navigate(R.id.eos_mob_payment__nav_native_sepa_payment_method)
                        }
                    }
                }
            }
        }
    }
}
