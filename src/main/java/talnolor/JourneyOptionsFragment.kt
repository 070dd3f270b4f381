/*
 * Shows a list of journey options from a view model and passes the user's actions on each option
 * back to it. Before attach, the view model's factory is injected. Options load once, on first
 * creation. While the view is at least STARTED, the fragment collects the view model's flows to
 * fill the list, show loading on the save button, close the screen, open a contact list and toggle
 * an info menu item. Contact list results come back through a fragment result listener keyed by
 * contactListKey and go to the view model. Both navigations happen only when
 * infoGate.isAvailable() returns true.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.journeyoptions.ui.R
import de.rendavia.mobility.journeyoptions.ui.databinding.EosMobJourneyoptionsFragmentJourneyOptionsBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class JourneyOptionsFragment : Fragment(R.layout.eos_mob_journeyoptions__fragment_journey_options) {

    private val binding: EosMobJourneyoptionsFragmentJourneyOptionsBinding by viewBinding(
        EosMobJourneyoptionsFragmentJourneyOptionsBinding::bind,
    )

    /**
     * The factory lambda reads viewModelFactory lazily, so viewModel must not be touched before
     * onAttach has injected it.
     */
    private val viewModel: JourneyOptionsViewModel by viewModels {
        viewModelFactory
    }

    @Inject
    lateinit var viewModelFactory: InjectingViewModelFactory.Factory

    private val infoGate = InfoGate(this)

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit factory is set before onCreate
        // reads viewModel; reading it unset would throw UninitializedPropertyAccessException.
        DependencyResolver
            .resolve(context, JourneyOptionsInjector::class.java)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With saved state present, the recreated fragment starts no second load.
        if (savedInstanceState == null) {
            viewModel.scope.launch { viewModel.loadJourneyOptions() }
        }

        // API errors become an alert built from the HTTP error; any other error shows the supplied
        // snackbar, or nothing if it is null.
        observeErrorFlow(viewModel.errorFlow) { error, snackbar ->
            when (error) {
                is ApiException -> Alerts.fromHttpError(requireContext(), error, null).show()
                else -> snackbar?.show()
            }
        }

        // Both values are required; a result bundle missing the field id or the passenger ids
        // throws IllegalArgumentException.
        FragmentResults.setResultListener(this, contactListKey) { _, resultBundle ->
            viewModel.onContactListResult(
                fieldId = requireNotNull(resultBundle.getString(ContactListFragment.FIELD_ID)),
                passengerIds = requireNotNull(ContactListFragment.getResultPassengerIds(resultBundle)),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        with(activity) {
            // Tying the provider to viewLifecycleOwner at STARTED adds the menu only while the
            // view is started and removes it when the view is destroyed.
            addMenuProvider(
                object : MenuProvider {
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        menuInflater.inflate(R.menu.eos_mob_journeyoptions__info_menu, menu)
                    }

                    override fun onPrepareMenu(menu: Menu) {
                        // This reads the flow's current value; the collector on infoVisibility
                        // below invalidates the menu so this runs again on each change.
                        menu.findItem(R.id.info).isVisible = viewModel.infoVisibility.flow.value
                    }

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                        when (menuItem.itemId) {
                            R.id.info -> {
                                if (infoGate.isAvailable()) {
                                    val args = Bundle()
                                    args.putString("de.rendavia.mobility.journeyoptions.api.SOURCE_KEY", viewModel.source)
                                    this@JourneyOptionsFragment.findNavController().navigate(
                                        R.id.eos_mob_journeyoptions__nav_action_fragment_journey_options_to_fragment_journey_options_info,
                                        args,
                                        null,
                                    )
                                }
                                // The item is reported as handled even when the gate blocks
                                // navigation.
                                true
                            }
                            else -> false
                        }
                },
                viewLifecycleOwner,
                Lifecycle.State.STARTED,
            )
        }

        val adapter = JourneyOptionsAdapter(viewModel::doOptionAction)
        with(binding.journeyOptionsRecycler) {
            this.adapter = adapter
            // With no item animator, list updates from submitList appear without change
            // animations.
            itemAnimator = null
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return. Each flow
            // gets its own child coroutine because collect suspends and would otherwise block the
            // next one.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.options.collect(adapter::submitList)
                }

                launch {
                    viewModel.loading.collect { binding.saveJourneyOptions.setLoading(it) }
                }

                launch {
                    // Only true values close the screen, finishing with result code 0.
                    viewModel.closeEvents.filter { it }.collect { finishWithResult(this@JourneyOptionsFragment, 0) }
                }

                launch {
                    viewModel.contactListEvents.collect {
                        // The pending check and consume() make each event navigate at most once,
                        // even when collection restarts. Only PassengerList elements are handled;
                        // other element types do nothing.
                        if (it.isPending()) {
                            when (val contactUiElement = it.consume()) {
                                is JourneyOptionUi.UiElement.PassengerList -> {
                                    if (infoGate.isAvailable()) {
                                        val args = Bundle()
                                        // The request key equals contactListKey, so the picked
                                        // contacts reach the listener registered in onCreate.
                                        args.putString("de.rendavia.mobility.core.ui.REQUEST_KEY", contactListKey)
                                        args.putString(ContactListFragment.FIELD_ID, contactUiElement.fieldId)
                                        args.putLongArray(ContactListFragment.CONTACT_LIST_ID, contactUiElement.passengerIds.toLongArray())
                                        args.putInt(ContactListFragment.MAX_PASSENGERS, contactUiElement.maxPassengers)
                                        // requiredFields is turned into an array so it can be
                                        // stored with putSerializable.
                                        args.putSerializable(ContactEditFragment.REQUIRED_FIELDS_KEY, contactUiElement.requiredFields.toTypedArray())
                                        findNavController().navigate(
                                            R.id.eos_mob_journeyoptions__nav_fragment_contact_list,
                                            args,
                                            null,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                launch {
                    viewModel.infoVisibility.flow.collect {
                        activity.invalidateMenu()
                    }
                }
            }
        }

        binding.saveJourneyOptions.setOnClickListener(SaveJourneyOptionsClickListener(this))
    }

    companion object {
        /**
         * The key is built from the class name, giving
         * "talnolor.JourneyOptionsFragment.CONTACT_LIST".
         */
        val contactListKey = "${JourneyOptionsFragment::class.java.name}.CONTACT_LIST"
    }
}
