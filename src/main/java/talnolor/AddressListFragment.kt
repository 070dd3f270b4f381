/*
 * Fragment that lists addresses. Its view model is built from a creator resolved on first use, and
 * an adapter shows the view model's address list while the view is started. A close-screen flow
 * sends the user back. Tapping an entry opens the edit screen with the address type name and an
 * optional id, and a long click asks the view model to delete the entry.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class AddressListFragment :
    Fragment(R.layout.eos_mob_customer__fragment_address_list) {

    /**
     * Lazy: it is first touched in onCreate by setupErrorDispatcher, so the fragment must already
     * be attached for requireContext to succeed.
     */
    private val viewModel: AddressListViewModel by viewModels {
        DependencyResolver.requireCreator(requireContext(), AddressEditArguments::class.java)
            .createAddressListViewModel()
            .create(this, null)
    }

    private val binding by viewBinding(EosMobCustomerFragmentAddressListBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a RETRY recover action reloads; any other result is ignored here.
        setupErrorDispatcher(viewModel.errorState, onResult = { bundle: Bundle ->
            if (getRecoverAction(bundle) == RecoverAction.RETRY) viewModel.reload()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = AddressListAdapter(
            onAddressClick = ::onAddressClick,
            onShowError = viewModel::setError,
            onRetry = viewModel::reload,
            onLongClick = viewModel::deleteAddress
        )
        binding.addressList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns.
            // Each flow gets its own child coroutine because collect suspends while its flow is
            // active.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.addressListPartial.collect { list ->
                        adapter.submitList(list)
                    }
                }
                launch {
                    // The lambda ignores the emitted Boolean and always navigates back.
                    viewModel.closeScreen.collect(ForwardingCollector(FlowCollector<Boolean> {
                        get(this@AddressListFragment).navigateBack()
                    }))
                }
            }
        }
    }

    private fun onAddressClick(type: AddressType, addressId: String?) {
        val arguments = Bundle()
        arguments.putString("de.rendavia.mobility.customer.api.ADDRESS_TYPE", type.name)
        // A null addressId is stored as-is under the id key.
        arguments.putString("de.rendavia.mobility.customer.api.ADDRESS_ID", addressId)
        get(this)
            .navigate(R.id.eos_mob_customer__nav_action_fragment_address_list_to_fragment_address_edit, arguments, null)
    }
}
