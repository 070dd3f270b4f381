/*
 * Shows the user's payment methods in a list and lets them select and delete entries through a
 * contextual action mode, all driven by PaymentMethodListViewModel. onAttach injects the view
 * model factory before anything reads viewModel. onCreate may hand off to the registration screen
 * and starts error observation. onViewCreated adds the Edit menu, builds the adapter, whose
 * callbacks write the chosen id into paymentMethodIdState, and collects four view-model flows
 * while the view is STARTED. The isLoadingState flow starts and finishes the activity's action
 * mode, and SelectionActionModeCallback shares this fragment to read the selection and reset
 * action mode.
 */
package de.rendavia.mobility.payment.ui

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.payment.ui.databinding.EosMobPaymentFragmentPaymentMethodsBinding
import talnolor.AddPaymentClickListener
import talnolor.ErrorRecoveryListener
import talnolor.PaymentComponent
import talnolor.PaymentMethodSelectionResultListener
import talnolor.ViewBindingProperty
import talnolor.ViewModelFactoryProvider
import talnolor.observeErrorFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 */
class PaymentMethodListFragment :
    Fragment(R.layout.eos_mob_payment__fragment_payment_methods) {

    /**
     * ViewModelFactory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the action mode started by the isLoadingState collector. While it is non-null, a
     * repeated true emission does not start a second one.
     */
    private var actionMode: ActionMode? = null

    /**
     * Tied to viewLifecycleOwner and bound through requireView(), so binding is only usable
     * between onViewCreated and the view's destruction.
     */
    private val bindingDelegate: ViewBindingProperty<EosMobPaymentFragmentPaymentMethodsBinding> =
        ViewBindingProperty(
            { viewLifecycleOwner },
            { EosMobPaymentFragmentPaymentMethodsBinding.bind(requireView()) }
        )

    private val binding: EosMobPaymentFragmentPaymentMethodsBinding by bindingDelegate

    /**
     * [PaymentMethodListViewModel] created lazily with [viewModelFactory].
     */
    private val viewModelProvider by viewModels<PaymentMethodListViewModel> {
        // This lambda runs on the first access of viewModel, so viewModelFactory must already have
        // been injected in onAttach.
        viewModelFactory
    }
    /**
     * Internal so that SelectionActionModeCallback can read paymentMethodIdState and call
     * setActionMode.
     */
    internal val viewModel: PaymentMethodListViewModel
        get() = viewModelProvider

    /**
     * Built when the fragment is constructed but only used once startActionMode is called.
     */
    private val actionModeCallback = SelectionActionModeCallback(this)

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the @Inject field is set before any later
        // lifecycle step touches viewModel.
        ViewModelFactoryProvider
            .getComponent(context, PaymentComponent::class.java)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only an explicit true enables this; missing arguments or a missing key both give false.
        val isSelectionModeEnabled =
            arguments?.getBoolean("de.rendavia.mobility.payment.api.START_REGISTRATION") == true
        if (isSelectionModeEnabled) {
            setFragmentResultListener(
                "de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION",
                PaymentMethodSelectionResultListener(this)
            )
            // Navigating only on first creation keeps recreation from pushing the registration
            // destination again, since the navigation back stack is restored.
            if (savedInstanceState == null) {
                findNavController().navigate(
                    R.id.eos_mob_payment__nav_payment_registration, arguments, null
                )
            }
        }
        // Runs in both modes and is the first access of viewModel here, which creates it with the
        // injected factory.
        observeErrorFlow(viewModel.errorStateAlias, onErrorHandled = ErrorRecoveryListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        // Registered with viewLifecycleOwner and STARTED, so the menu is added while the view is
        // started and removed when it stops or is destroyed.
        activity.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.eos_mob_payment__payment_methods_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other items leaves them to other menu providers or the
                // activity.
                return if (menuItem.itemId == R.id.edit) {
                    viewModel.setActionMode(true)
                    true
                } else {
                    false
                }
            }

            override fun onPrepareMenu(menu: Menu) {
                // Reads the StateFlow's current value each time the menu is prepared. The
                // showEditButton collector calls invalidateMenu so this runs again on every
                // change.
                menu.findItem(R.id.edit).isVisible = viewModel.showEditButton.value
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        // Tapping an item both enables action mode and records its id. Changing the selection only
        // replaces the recorded id.
        val adapter = PaymentMethodAdapter(
            onSelectPaymentMethod = {
                viewModel.setActionMode(true)
                viewModel.paymentMethodIdState.value = it.paymentMethodId
            },
            onChangeSelectedPaymentMethod = { viewModel.paymentMethodIdState.value = it.paymentMethodId },
            onShowError = viewModel::setError,
            onRetry = viewModel::retry
        )

        binding.paymentList.adapter = adapter
        binding.addPaymentButton.setOnClickListener(
            AddPaymentClickListener(this)
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // Every launch below is cancelled when the view drops below STARTED and restarted when
            // it returns, so nothing is collected while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.showEditButton.collect {
                        /**
                         * Invalidating the menu re-runs onPrepareMenu, which reads
                         * showEditButton for the visibility of the Edit menu item.
                         */
                        activity.invalidateMenu()
                        // The same flag also turns item selection in the adapter on or off.
                        adapter.isSelectionEnabled = it
                    }
                }
                launch {
                    // collectLatest cancels handling of an older list if a newer one arrives. A
                    // list that holds items but no PaymentMethod entry still gets the plain add
                    // label.
                    viewModel.paymentMethods.collectLatest { paymentMethods ->
                        adapter.submitList(paymentMethods)
                        binding.addPaymentButton.text = getText(
                            if (paymentMethods.any { it is PaymentMethodListItem.PaymentMethod }) {
                                R.string.eos_mob_payment__payment_methods_add_payment_btn_with_existing
                            } else {
                                R.string.eos_mob_payment__payment_methods_add_payment_btn
                            }
                        )
                    }
                }
                launch {
                    viewModel.isLoading.collectLatest {
                        binding.loadingIndicator.isVisible = it
                    }
                }
                launch {
                    // True starts the action mode once. False finishes it, which triggers
                    // onDestroyActionMode in the callback, and then clears the field.
                    viewModel.isLoadingState.collect {
                        if (it) {
                            if (actionMode == null) {
                                // The activity may be gone and startActionMode may return null.
                                // Either way actionMode stays null, so a later true tries again.
                                actionMode = this@PaymentMethodListFragment.activity
                                    ?.startActionMode(actionModeCallback)
                            }
                        } else {
                            actionMode?.finish()
                            actionMode = null
                        }
                    }
                }
            }
        }
    }
}
