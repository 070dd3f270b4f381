/*
 * Shows a profile screen with an avatar, a list of profile items and a logout button, all driven
 * by flows from ProfileViewModel. While the view is started, it collects those flows to fill in
 * the avatar, the list and the button's loading state. It also reacts to one-shot Event values:
 * one starts a browser redirect during logout, the other navigates to address screens. Item clicks
 * either navigate directly or, for the address item, send a destination back through the view
 * model so that the collector below does the navigating. When canClose emits true, the screen
 * finishes with result 0.
 */
package talnolor

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentProfileBinding
import de.talnolor.utils.livedata.Event
import eos.uptrade.ui_components.AvatarData
import talnolor.ProfileViewModel.ProfileDestination
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class ProfileFragment : Fragment(R.layout.eos_mob_customer__fragment_profile) {
    private val binding: EosMobCustomerFragmentProfileBinding by viewBinding(EosMobCustomerFragmentProfileBinding::bind)

    /**
     * Built lazily on first access; requireContext() needs the fragment to be attached, which
     * holds from onCreate onward.
     */
    private val viewModel: ProfileViewModel by viewModels {
        CustomerComponentProvider.get(requireContext(), CustomerUiEntryPoint::class.java)
            .viewModelFactory()
            .create(this, null)
    }

    private val checkInternetConnectionObserver = CheckInternetConnectionObserver(this)

    /**
     * Registered during field initialisation, before the fragment is created, as the Activity
     * Result API requires; the callback only logs the returned status.
     */
    private val uriPicker = registerForActivityResult(BrowserRedirectContract) { status ->
        requireContext().printLog("Activities.RESULT_INTERRUPTED, EXTRA_REDIRECT_STATUS was $status")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed once per fragment instance in onCreate, unlike the collectors below, which
        // are tied to the view's lifecycle.
        observeErrorFlow(viewModel.events)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listAdapter = ProfileListAdapter(::onProfileItemClick)
        with(binding) {
            profileRecyclerView.adapter = listAdapter
            // Disables item change animations when submitList replaces rows.
            profileRecyclerView.itemAnimator = null
            btnLogout.setOnClickListener {
                // Only notifies the presenter; the redirect and the actual logout happen later,
                // when uriFlow emits.
                viewModel.logoutPresenter.onLogout()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Cancels every child collector when the view drops below STARTED and relaunches them
            // when it is started again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                launch {
                    viewModel.personalName.collect {
                        // For example, a non-empty name yields initials, while an empty string
                        // falls back to the generic person icon.
                        binding.avatar.avatarData =
                            if (it.isNotEmpty()) {
                                AvatarData.Initials(it)
                            } else {
                                AvatarData.IconRes(R.drawable.eos_ui_ic_person)
                            }
                    }
                }

                launch {
                    viewModel.profileItems
                        .collect {
                            listAdapter.submitList(it)
                        }
                }

                launch {
                    viewModel.loading
                        .collect {
                            binding.btnLogout.setLoading(it)
                        }
                }

                launch {
                    viewModel.logoutPresenter.uriFlow
                        .collect { event: Event<Uri> ->
                            if (event.isNotHandled()) {
                                val uri = event.getContentIfNotHandledAndMarkAsHandled()
                                uriPicker.launch(uri)

                                // Loading is shown only after the redirect has been launched, and
                                // it stays on until loading emits false.
                                viewModel.setLoading(true)
                                viewModel.logoutPresenter.logout()
                            }
                        }
                }

                launch {
                    viewModel.canClose
                        .filter { it }
                        .collect {
                            finishWithResult(0)
                        }
                }

                launch {
                    viewModel.loggingOutState
                        .collect { event: Event<ProfileDestination> ->
                            if (event.isNotHandled()) {
                                val destination = event.getContentIfNotHandledAndMarkAsHandled()
                                // The event is already marked handled at this point, so with no
                                // connection the navigation is dropped rather than retried.
                                if (checkInternetConnectionObserver.isActive()) {
                                    when (destination) {
                                        is ProfileDestination.AddressEdit -> navigator().navigate(
                                            R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_address_edit,
                                            bundleOf(
                                                "de.rendavia.mobility.customer.api.ADDRESS_TYPE" to destination.type.name,
                                                "de.rendavia.mobility.customer.api.ADDRESS_ID" to destination.addressId,
                                            )
                                        )

                                        ProfileDestination.AddressList -> navigator().navigate(
                                            R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_address_list,
                                        )
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    private fun onProfileItemClick(item: ProfileViewModel.ProfileListItem) {
        when (item.type) {
            is ProfileItemType.Address -> {
                val currentAddress = viewModel.addressRepository.currentAddress()
                // With no address selected, the user goes to the list to create one; otherwise the
                // current address opens for editing.
                val destination = if (currentAddress == AddressSelection.None) {
                    ProfileDestination.AddressList // create an address
                } else {
                    ProfileDestination.AddressEdit(currentAddress.type, currentAddress.id)
                }
                // Routed through the view model so that the collector's handled-once and
                // connectivity checks apply to this navigation too.
                viewModel.setLoggingOutState(Event(destination))
            }

            else -> item.destinationId?.let {
                // Items whose destinationId is null ignore the click.
                navigator().navigate(it)
            }
        }
    }
}
