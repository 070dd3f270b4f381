/*
 * Shows an address form for adding or editing an address, keeps its views in step with the view
 * model, and sends the entered values back to it. While the view is at least STARTED, separate
 * collectors fill the fields once from the form state and mirror the country name, field errors,
 * scroll target, loading state and save result into the views. Text watchers report edits per
 * field, and the save button passes a snapshot of the form to the view model. On success a
 * fragment result goes to the caller before finishing, and a country picked on another screen
 * comes back through the "COUNTRY_REQUEST" listener.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.textfield.TextInputEditText
import de.rendavia.mobility.customer.ui.R
import talnolor.AddressEditViewModel.AddressError
import talnolor.AddressEditViewModel.AddressField
import talnolor.AddressEditViewModel.AddressField.CITY
import talnolor.AddressEditViewModel.AddressField.COUNTRY
import talnolor.AddressEditViewModel.AddressField.GROUP_ADDRESSEE
import talnolor.AddressEditViewModel.AddressField.HOUSE_NUMBER
import talnolor.AddressEditViewModel.AddressField.POSTCODE
import talnolor.AddressEditViewModel.AddressField.STREET
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Screen for adding or editing an address.
 */
class AddressEditFragment : Fragment(R.layout.eos_mob_customer__fragment_address_edit) {

    /**
     * Created lazily from the component's factory, using this fragment and its arguments; the
     * first access is in onCreate, when the context is already available.
     */
    val viewModel: AddressEditViewModel by viewModels {
        ComponentLocator.get(requireContext(), CustomerUiComponent::class.java)
            .addressEditViewModelFactory()
            .create(this, arguments)
    }

    private val binding by viewBinding(EosMobCustomerFragmentAddressEditBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed from onCreate, so it is set up once per fragment instance rather than once per
        // view, and this first access creates the view model.
        observeErrorFlow(viewModel.errorFlow)
    }

    override fun onStart() {
        // A missing type argument leaves the title unchanged, but a string that names no
        // AddressType constant makes valueOf throw.
        super.onStart()
        // Title the action bar after the address type argument.
        val type = arguments
            ?.getString("de.rendavia.mobility.customer.api.ADDRESS_TYPE")
            ?.let { AddressType.valueOf(it) } ?: return
        (requireActivity() as? ActionBarHost)?.supportActionBar?.setTitle(
            when (type) {
                AddressType.HOME -> R.string.eos_mob_customer__address_list_divider_home
                AddressType.DELIVERY -> R.string.eos_mob_customer__address_list_divider_delivery
                AddressType.BILLING -> R.string.eos_mob_customer__address_list_divider_billing
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Addressee name fields and the headline are shown only if the view model allows it.
        val namesVisible = viewModel.namesVisible
        // GONE also removes the fields and the headline from the layout.
        val namesVisibility = if (namesVisible) View.VISIBLE else View.GONE
        binding.tilAddresseeFirstName.visibility = namesVisibility
        binding.tilAddresseeLastName.visibility = namesVisibility
        binding.tilAddresseeCompanyName.visibility = namesVisibility
        binding.tvHeadline.visibility = namesVisibility

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and restarted when it
            // returns. Each one runs in its own child launch because collect suspends and would
            // otherwise block the ones after it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The form values are read as the block's receiver, and formFilled is set only
                    // after every field has been written.
                    viewModel.formState.consumeEvent {
                        binding.edtAddresseeFirstName.setText(firstName)
                        binding.edtAddresseeLastName.setText(lastName)
                        binding.edtAddresseeCompanyName.setText(companyName)
                        binding.edtStreet.setText(street)
                        binding.edtHouseNumber.setText(houseNumber)
                        binding.edtPostcode.setText(postcode)
                        binding.edtCity.setText(city)
                        viewModel.formFilled = true
                    }
                }

                launch {
                    viewModel.countryName.collect { countryName ->
                        binding.edtCountry.setText(countryName?.toDisplayText())
                    }
                }

                launch {
                    // A field missing from the map gets a null error, which clears the message.
                    // The three name fields share the GROUP_ADDRESSEE entry, so one error shows
                    // under all three.
                    viewModel.fieldErrors.collect { errors ->
                        binding.tilAddresseeFirstName.error =
                            errors[GROUP_ADDRESSEE]?.resolveErrorText()
                        binding.tilAddresseeLastName.error =
                            errors[GROUP_ADDRESSEE]?.resolveErrorText()
                        binding.tilAddresseeCompanyName.error =
                            errors[GROUP_ADDRESSEE]?.resolveErrorText()
                        binding.tilStreet.error = errors[STREET]?.resolveErrorText()
                        binding.tilHouseNumber.error = errors[HOUSE_NUMBER]?.resolveErrorText()
                        binding.tilPostcode.error = errors[POSTCODE]?.resolveErrorText()
                        binding.tilCity.error = errors[CITY]?.resolveErrorText()
                        binding.tilCountry.error = errors[COUNTRY]?.resolveErrorText()
                    }
                }

                launch {
                    viewModel.scrollToField.collect { field ->
                        // Scroll to the view that belongs to the erroneous field.
                        val targetView: View = when (field.ordinal) {
                            0, 3 -> binding.tilAddresseeFirstName
                            1 -> binding.tilAddresseeLastName
                            2 -> binding.tilAddresseeCompanyName
                            4, 5 -> binding.tvHeadline
                            6, 7 -> binding.tilPostcode
                            8 -> binding.tilCountry
                            else -> throw NoWhenBranchMatchedException()
                        }
                        targetView.scrollToView(binding.scrollView)
                    }
                }

                // Show the loading state on the save button.
                launch {
                    viewModel.isLoading.collect { isLoading ->
                        binding.btnSave.setLoading(isLoading)
                    }
                }

                // On success, report the result to the caller, then navigate back.
                launch {
                    // False emissions are dropped, so only a successful save reaches the result
                    // handling.
                    viewModel.result.filter { it }.collect {
                        // Without a request key no result is posted, but finishWithResult still
                        // runs.
                        arguments?.getString("de.rendavia.mobility.core.ui.REQUEST_KEY")?.let { requestKey ->
                            val bundle = Bundle().apply { putBoolean("de.rendavia.mobility.core.ui.RESULT_SUCCESS", true) }
                            parentFragmentManager.setFragmentResult(requestKey, bundle)
                        }
                        finishWithResult(-1)
                    }
                }
            }
        }

        // form() reads the inputs at the moment of the click.
        binding.btnSave.setOnClickListener { viewModel.save(binding.form()) }

        // The watchers are attached before the view reaches STARTED, so they also see the setText
        // calls made when the form state is consumed.
        binding.edtAddresseeFirstName.addGroupWatcher(GROUP_ADDRESSEE)
        binding.edtAddresseeLastName.addGroupWatcher(GROUP_ADDRESSEE)
        binding.edtAddresseeCompanyName.addGroupWatcher(GROUP_ADDRESSEE)
        binding.edtStreet.addGroupWatcher(STREET)
        binding.edtHouseNumber.addGroupWatcher(HOUSE_NUMBER)
        binding.edtPostcode.addGroupWatcher(POSTCODE)
        binding.edtCity.addGroupWatcher(CITY)

        this.listen(
            requestKey = "COUNTRY_REQUEST",
        ) { _, outputs -> viewModel.onCountrySelected(outputs.countryId) }

        // Navigation happens only when the field gains focus. Tapping the field while it is
        // already focused does not open the country list again.
        binding.edtCountry.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                navigation.forwardToCountryList()
            }
        }
    }

    private fun TextInputEditText.addGroupWatcher(field: AddressField) {
        addTextChangedListener(IdentifierTextWatcher(this@AddressEditFragment, field))
    }

    /**
     * getText keeps any styling in the resource. This requires an attached context, which holds
     * while the view collectors that call it are running.
     */
    private fun AddressError.resolveErrorText(): CharSequence = requireContext().getText(textRes)
}
