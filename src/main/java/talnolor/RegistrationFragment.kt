/*
 * Shows a registration form whose migration code and postcode fields feed a view model shared
 * across the registration navigation graph, and reacts to that model's loading and navigation
 * streams. Injection in onAttach has to come before anything reads viewModel, because its factory
 * lambda uses the injected factory. onCreate hands saveError to observeErrorFlowDefault.
 * onViewCreated wires the fields and the next button, then collects the loading and navigation
 * flows only while the view is at least STARTED.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import de.rendavia.mobility.zvp.ui.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class RegistrationFragment : Fragment(R.layout.eos_mob_zvp__fragment_registration) {

    @Inject
    lateinit var viewModelFactoryFactory: ViewModelFactoryFactory

    private val binding: EosMobZvpFragmentRegistrationBinding by ViewLifecycleBinding(
        { viewLifecycleOwner },
        { EosMobZvpFragmentRegistrationBinding.bind(requireView()) },
    )

    /**
     * Scoping to the graph means every fragment in the registration graph gets the same instance;
     * the lambda runs lazily on first access and builds the factory from that graph's back stack
     * entry.
     */
    private val viewModel: RegistrationViewModel by navGraphViewModels(R.id.eos_mob_zvp__nav_registration_graph) {
        viewModelFactoryFactory.create(
            findNavController().getBackStackEntry(R.id.eos_mob_zvp__nav_registration_graph),
            null,
        )
    }

    override fun onAttach(context: Context) {
        // Runs before super.onAttach, so viewModelFactoryFactory is set before any lifecycle code
        // can touch viewModel.
        ComponentProvider.get(context, ZvpUiComponent::class.java)
            .inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlowDefault { viewModel.saveError }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tilMigrationCode.setEndIconOnClickListener { binding.edtMigrationCode.text = null }
        binding.tilPostcode.setEndIconOnClickListener { binding.edtPostcode.text = null }
        binding.btnNext.setOnClickListener { viewModel.onNextClicked() }
        // The filter uppercases typed text before the change listener sees it, so migrationCode
        // only receives uppercase input.
        binding.edtMigrationCode.filters = arrayOf(InputFilter.AllCaps())
        // A null Editable is turned into "", so the view model never receives null.
        binding.edtMigrationCode.doAfterTextChanged { viewModel.migrationCode.value = it?.toString().orEmpty() }
        binding.edtPostcode.doAfterTextChanged { viewModel.postcode.value = it?.toString().orEmpty() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it reaches STARTED again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loading.collect {
                        binding.btnNext.isLoading = it
                    }
                }
                launch {
                    viewModel.navigationEvents.collect { event ->
                        // Each navigation event is handled only once.
                        if (event.isUnhandled()) {
                            val content = event.content
                            // The content is cleared on the event itself before navigating; the
                            // cast below requires every event from this flow to carry a
                            // NavigateEvent.
                            event.content = null
                            val navigateEvent = content as RegistrationViewModel.NavigateEvent
                            findNavController().navigate(navigateEvent.destination, null, null)
                        }
                    }
                }
            }
        }
    }
}
