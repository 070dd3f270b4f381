/*
 * Shows a form for personal data (names, birth date, gender and a control medium) and keeps it in
 * step with PersonalizationViewModel. State flows out of the view model and is collected while the
 * view is at least STARTED, then rendered into the binding. User input goes back through listeners
 * that call view model setters. The continue button calls updatePersonalData, and its outcome
 * arrives as a one-shot ViewState event: it either returns the data to the caller and goes back,
 * or opens the control medium screen. Injection in onAttach must come before the view model is
 * first read, because the factory is lateinit.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import de.rendavia.mobility.purchase.ui.R

import talnolor.PersonalizationViewModel.FieldError
import talnolor.PersonalizationViewModel.FieldKey
import talnolor.PersonalizationViewModel.ViewState

import javax.inject.Inject

import kotlinx.coroutines.launch

/*
 * Fragment for entering personal data (first name, last name, date of birth).
 */

class PersonalizationFragment : Fragment(R.layout.eos_mob_purchase__fragment_personalization) {

    /**
     * The binding is built from requireView(), so it may only be read while the fragment's view
     * exists, meaning from onViewCreated until the view is destroyed.
     */
    private val binding by FragmentViewBindingDelegate(
        { viewLifecycleOwner },
        { EosMobPurchaseFragmentPersonalizationBinding.bind(requireView()) }
    )

    /**
     * The delegate is lazy and reads viewModelFactory only on first access, so onAttach must
     * inject first; onCreate is the earliest read.
     */
    private val viewModel: PersonalizationViewModel by viewModels { viewModelFactory }

    // Inject the view model factory.
    @Inject
    internal lateinit var viewModelFactory: ViewModelFactories.Default

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before any lifecycle
        // callback can touch viewModel.
        DependencyResolver.resolve(context, PurchaseUiComponent::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is subscribed in onCreate rather than onViewCreated, so it happens once per
        // fragment instance and not again each time the view is recreated.
        observeError(viewModel.errorEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it comes back;
            // each child launch gets its own coroutine, so a slow flow cannot block the others.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.userInitial.collect { event ->
                        // The initial data is applied only once.
                        if (event.isUnhandled()) {
                            // Clearing content consumes the event, so the fields are filled once
                            // and a later re-collection does not overwrite what the user has
                            // typed.
                            val personalData = event.content!!
                            event.content = null

                            binding.firstName.setText(personalData.firstName)
                            binding.lastName.setText(personalData.lastName)

                            val date = personalData.dateOfBirth
                            // A null date leaves all three boxes empty; for example 1990-03-07
                            // gives "7", "3" and "1990", with no zero padding.
                            binding.dateOfBirthDay.setText(date?.dayOfMonth?.toString().orEmpty())
                            binding.dateOfBirthMonth.setText(date?.monthValue?.toString().orEmpty())
                            binding.dateOfBirthYear.setText(date?.year?.toString().orEmpty())

                            binding.controlMediumNumber.setText(personalData.controlMediumNumber)

                            // This is set only after every setText call above, so the view model
                            // learns that the prefill has finished.
                            viewModel.userInitialDispatchCompleted.value = true
                        }
                    }
                }
                launch {
                    viewModel.genderSelection.collect { selection ->
                        viewModel.clearError(FieldKey.GENDER)

                        // Each emission first clears any gender error. At most one button ends up
                        // activated, and a null selection leaves all three inactive.
                        binding.genderDivers.isActivated = selection == Gender.X
                        binding.genderFemale.isActivated = selection == Gender.FEMALE
                        binding.genderMale.isActivated = selection == Gender.MALE
                    }
                }
                launch {
                    viewModel.controlMediumGroupVisibility.collect {
                        binding.controlMediumGroup.isVisible = it
                    }
                }
                launch {
                    // If no control medium is selected, the headline falls back to the generic
                    // fallback text.
                    viewModel.selectedControlMedium.collect { controlMedium ->
                        binding.controlMediumSelector.setHeadlineText(
                            controlMedium?.let { requireContext().getText(it.stringResourceId) }
                                ?: requireContext().getText(R.string.eos_mob_purchase__control_medium_fallback)
                        )
                    }
                }
                launch {
                    viewModel.loadingState.flow.collect {
                        binding.buttonContinue.setLoading(it)
                    }
                }
                launch {
                    // A key missing from the map sets that field's error to null, so every
                    // emission fully replaces the previous error display.
                    viewModel.displayErrors.flow.collect { errors ->
                        binding.firstNameLayout.error =
                            errors[FieldKey.FIRST_NAME]?.getErrorMessage()

                        binding.lastNameLayout.error =
                            errors[FieldKey.LAST_NAME]?.getErrorMessage()

                        val birthDateGroupError =
                            errors[FieldKey.GROUP_BIRTHDATE]
                        val birthYearError =
                            errors[FieldKey.BIRTH_YEAR]

                        // The shared date message is shown if either the group error or the year
                        // error is present.
                        binding.dateOfBirthError.isGone = birthDateGroupError == null && birthYearError == null

                        when {
                            // A group error takes precedence over a year error. A single-space
                            // error turns all three boxes to the error state without repeating the
                            // message, which is shown once in dateOfBirthError.
                            birthDateGroupError != null -> {
                                binding.dateOfBirthDayLayout.error = " "
                                binding.dateOfBirthMonthLayout.error = " "
                                binding.dateOfBirthYearLayout.error = " "

                                binding.dateOfBirthError.text = errors[FieldKey.GROUP_BIRTHDATE]?.getErrorMessage()
                            }
                            // Only the year box is flagged here, and the day and month boxes are
                            // cleared in case an earlier group error had marked them.
                            birthYearError != null -> {
                                binding.dateOfBirthError.text = errors[FieldKey.BIRTH_YEAR]?.getErrorMessage()
                                binding.dateOfBirthDayLayout.error = null
                                binding.dateOfBirthMonthLayout.error = null
                                binding.dateOfBirthYearLayout.error = " "
                            }
                            else -> {
                                binding.dateOfBirthDayLayout.error = null
                                binding.dateOfBirthMonthLayout.error = null
                                binding.dateOfBirthYearLayout.error = null
                            }
                        }

                        binding.genderError.text = errors[FieldKey.GENDER]?.getErrorMessage()
                        // The gender message has no input layout of its own, so it is shown and
                        // hidden as a separate text view.
                        binding.genderError.isGone = errors[FieldKey.GENDER] == null

                        binding.controlMediumNumberLayout.error =
                            errors[FieldKey.CONTROL_MEDIUM]?.getErrorMessage()
                    }
                }
                launch {
                    viewModel.scrollTo.events.collect {
                        // The when is exhaustive over FieldKey, so a new key needs a branch here.
                        // Both birth-date keys scroll to the same barrier, and gender scrolls to
                        // the female button.
                        val view = when (it) {
                            FieldKey.FIRST_NAME -> binding.firstName
                            FieldKey.LAST_NAME -> binding.lastName
                            FieldKey.GROUP_BIRTHDATE, FieldKey.BIRTH_YEAR -> binding.barrierBirthdate
                            FieldKey.GENDER -> binding.genderFemale
                            FieldKey.CONTROL_MEDIUM -> binding.barrierControlMedium
                        }

                        view.scrollTo(binding.scrollView)
                    }
                }
                launch {
                    viewModel.eventViewState.flow.collect { event ->
                        if (event.isUnhandled()) {
                            // The view state is consumed the same way as the initial data, so
                            // navigation happens once even if collection restarts.
                            val viewState = event.content!!
                            event.content = null

                            // Success hands personalData to the caller under the personalization
                            // request key and pops this screen. ControlMedium opens the control
                            // medium screen with personalData as its argument.
                            when (viewState) {
                                is ViewState.Success -> {
                                    // Set the result for the client and navigate back.
                                    sendResult(
                                        "de.rendavia.mobility.purchase.api.REQUEST_PERSONALIZATION",
                                        Bundle().apply {
                                            putParcelable(
                                                "de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA",
                                                viewState.personalData
                                            )
                                        }
                                    )
                                    // The result is sent before going back, so the caller's
                                    // listener has it when this screen is removed.
                                    navigatorFor().back()
                                }
                                is ViewState.ControlMedium -> {
                                    navigatorFor().navigate(
                                        R.id.eos_mob_purchase__nav_fragment_control_medium,
                                        Bundle().apply {
                                            putParcelable(
                                                "de.rendavia.mobility.purchase.api.CONTROL_MEDIUM",
                                                viewState.personalData
                                            )
                                        },
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Clicks only report the choice; button highlighting comes back through the
        // genderSelection flow.
        binding.genderDivers.setOnClickListener {
            viewModel.setGender(Gender.X)
        }
        binding.genderFemale.setOnClickListener {
            viewModel.setGender(Gender.FEMALE)
        }
        binding.genderMale.setOnClickListener {
            viewModel.setGender(Gender.MALE)
        }

        // Validation and its outcome happen in the view model and come back through displayErrors,
        // scrollTo and eventViewState.
        binding.buttonContinue.setOnClickListener {
            viewModel.updatePersonalData()
        }

        // A null Editable gives null rather than an empty string.
        binding.firstName.addTextChangedListener { firstName ->
            viewModel.setFirstName(firstName?.toString())
        }
        binding.lastName.addTextChangedListener { lastName ->
            viewModel.setLastName(lastName?.toString())
        }

        // Setup birth date input listeners.
        // Each part of the birth date widget moves the focus to the next part once it is complete.
        binding.dateOfBirthDay.addTextChangedListener {
            // Focus moves when the length equals exactly 2; for example typing "1" then "2" moves
            // to the month box.
            if (it?.length == 2) {
                binding.dateOfBirthMonth.requestFocus()
            }
        }
        binding.dateOfBirthMonth.addTextChangedListener {
            // The month box hands focus to the year box under the same exactly-two-characters
            // rule.
            if (it?.length == 2) {
                binding.dateOfBirthYear.requestFocus()
            }
        }
        // Pass the changes made to birth year back to view model.
        binding.dateOfBirthYear.addTextChangedListener(
            onTextChanged = { year, _, _, _ ->
                viewModel.setBirthYear(year?.toString())
            }
        )
        // This is a second listener on the year box. onTextChanged fires before afterTextChanged,
        // so setBirthYear runs before the year error is cleared.
        binding.dateOfBirthYear.addTextChangedListener {
            viewModel.clearError(FieldKey.BIRTH_YEAR)
        }

        // Control Medium.
        binding.controlMediumNumber.addTextChangedListener(
            onTextChanged = { _, _, _, _ ->
                viewModel.updateControlMediumData()
            }
        )

        // The selector opens the screen without arguments; the chosen medium comes back through
        // the listenResult registration below.
        binding.controlMediumSelector.setOnClickListener {
            navigatorFor().navigate(R.id.eos_mob_purchase__nav_fragment_control_medium)
        }
        // Receive the selected control medium.
        listenResult<Bundle>("de.rendavia.mobility.purchase.api.REQUEST_CONTROL_MEDIUM") { bundle ->
            viewModel.setControlMediumResult(bundle)
        }
    }

    /**
     * This resolves the error message against the current context, so it needs the fragment to be
     * attached.
     */
    private fun FieldError.getErrorMessage(): CharSequence = message.resolve(requireContext())

}
