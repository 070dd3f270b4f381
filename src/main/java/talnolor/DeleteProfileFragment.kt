/*
 * Screen for deleting the customer profile. The delete button forwards to the view model, and the
 * fragment renders the view model's state flow while started: it shows progress on Loading, goes
 * to the success screen or back on Done, and opens Url states in a Custom Tab tinted with the
 * theme's primary color. Errors are observed from onCreate.
 */
package talnolor

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentDeleteProfileBinding
import kotlinx.coroutines.launch

internal class DeleteProfileFragment : Fragment(R.layout.eos_mob_customer__fragment_delete_profile) {
    private val binding by ViewBindingProperty(
        { viewLifecycleOwner },
        { EosMobCustomerFragmentDeleteProfileBinding.bind(requireView()) },
    )
    /**
     * Because the factory calls requireContext, the view model must first be accessed while the
     * fragment is attached, which the observer set up in onCreate does.
     */
    private val viewModel by viewModels<DeleteProfileViewModel>(
        factoryProducer = {
            ComponentLookup.get(requireContext(), CustomerEntryPoint::class.java)
                .viewModelFactory()
                .create(this, null)
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.errorFlow)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnDelete.setOnClickListener { viewModel.onDeleteClicked() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, so no UI updates or
            // navigation happen while it is stopped; dropping below STARTED cancels collection and
            // returning restarts it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.btnDelete.isLoading = state == DeleteProfileViewModel.State.Loading

                    if (state is DeleteProfileViewModel.State.Done) {
                        // A successful deletion moves on to the success screen, while a failed one
                        // only leaves this screen.
                        if (state.success) {
                            findNavController().navigate(
                                R.id.eos_mob_customer__nav_action_fragment_delete_profile_to_fragment_delete_profile_success,
                                null,
                                null,
                            )
                        } else {
                            findNavController().navigateUp()
                        }
                    } else if (state is DeleteProfileViewModel.State.Url) {
                        state.navigateUrl.consume { url ->
                            val toolbarColor = themeColor(R.attr.colorPrimary, requireView())
                            CustomTabsIntent.Builder()
                                .setDefaultColorSchemeParams(
                                    CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build()
                                )
                                .build()
                                .launchUrl(requireContext(), Uri.parse(url))
                        }
                    }
                }
            }
        }
    }
}
