/*
 * Binds a personal-data form (gender buttons, first and last name, day, month and year of birth)
 * to PersonalDataViewModel in both directions. User input reaches the view model through click and
 * text-change listeners. The view model's state flows come back as gender activation, save-button
 * loading, field errors, scroll focus, enabled fields and prefilled text. Those flows are
 * collected only while the view is started, whereas the error event flow is observed from
 * onCreate. A non-null resultState value publishes a success flag under the caller's request key,
 * if one was given, and then finishes the screen with an OK or canceled code.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentPersonalDataBinding
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class PersonalDataFragment :
    Fragment(R.layout.eos_mob_customer__fragment_personal_data) {

    /**
     * Used only from onViewCreated and from coroutines in the view lifecycle scope, so each access
     * has a view to bind.
     */
    private val binding by viewBinding(EosMobCustomerFragmentPersonalDataBinding::bind)
    /**
     * The factory is cast to the function type that viewModels expects, and the suppression covers
     * that unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel by viewModels<PersonalDataViewModel>(factoryProducer = ViewModelFactory(this) as () -> ViewModelProvider.Factory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The event's type chooses the display: Warning goes to warning(), and Fatal goes through
        // the error builder's show. Both resolve their text with requireContext, so the fragment
        // must be attached.
        observe(viewModel.errorFlow) { error ->
            when (error) {
                is ErrorEvent.Warning -> requireContext().warning(error.message.describe(requireContext()))
                is ErrorEvent.Fatal -> requireContext().error { show(error.message.describe(requireContext())) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each view model flow is collected in its own coroutine while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels these child coroutines when the view drops below STARTED
            // and relaunches them on restart, so no update reaches a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each emission sets all three buttons, so at most one is activated. A value
                    // matching none of the three deactivates them all.
                    viewModel.genderState.flow.collect { gender ->
                        binding.genderDivers.isActivated = gender == Gender.X
                        binding.genderFemale.isActivated = gender == Gender.FEMALE
                        binding.genderMale.isActivated = gender == Gender.MALE
                    }
                }

                launch {
                    viewModel.loadingState.flow.collect { loading ->
                        binding.buttonSave.isLoading = loading
                    }
                }

                launch {
                    // Null values are skipped, so only a true or false result ends the screen.
                    viewModel.resultState.flow.filterNotNull().collect { success ->
                        arguments?.getString(REQUEST_KEY)?.let { requestKey ->
                            parentFragmentManager.setFragmentResult(
                                requestKey,
                                Bundle().apply {
                                    putBoolean(RESULT_SUCCESS, success)
                                },
                            )
                        }
                        // For example, success = true gives RESULT_OK (-1), and false gives
                        // RESULT_CANCELED (0).
                        finishWithResult(if (success) RESULT_OK else RESULT_CANCELED)
                    }
                }

                launch {
                    viewModel.errorState.flow.collect { errorMap ->
                        binding.firstNameLayout.error =
                            errorMap[PersonalDataViewModel.Field.FIRST_NAME]?.let { resolveErrorText(it) }

                        binding.lastNameLayout.error =
                            errorMap[PersonalDataViewModel.Field.LAST_NAME]?.let { resolveErrorText(it) }

                        // Two keys feed one shared message view. The group error wins over the
                        // year error in the when below.
                        val errorDay = errorMap[PersonalDataViewModel.Field.GROUP_BIRTHDATE]
                        val errorYear = errorMap[PersonalDataViewModel.Field.BIRTH_YEAR]

                        // The shared message is hidden only when neither birthdate key has an
                        // error.
                        binding.dateOfBirthError.visibility =
                            if (errorDay == null && errorYear == null) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }

                        when {
                            errorDay != null -> {
                                // A single space puts each layout into its error state without its
                                // own text. The message itself appears once, in dateOfBirthError.
                                binding.dateOfBirthDayLayout.error = " "
                                binding.dateOfBirthMonthLayout.error = " "
                                binding.dateOfBirthYearLayout.error = " "

                                binding.dateOfBirthError.text = errorMap[
                                    PersonalDataViewModel.Field.GROUP_BIRTHDATE,
                                ]?.let { resolveErrorText(it) }
                            }

                            errorYear != null -> {
                                // With only a year error, just the year layout is marked. Day and
                                // month are cleared in case an earlier group error marked them.
                                binding.dateOfBirthError.text = errorMap[
                                    PersonalDataViewModel.Field.BIRTH_YEAR,
                                ]?.let { resolveErrorText(it) }
                                binding.dateOfBirthDayLayout.error = null
                                binding.dateOfBirthMonthLayout.error = null
                                binding.dateOfBirthYearLayout.error = " "
                            }

                            else -> {
                                // With no birthdate error, all three marks are cleared.
                                // dateOfBirthError was already set to GONE above.
                                binding.dateOfBirthDayLayout.error = null
                                binding.dateOfBirthMonthLayout.error = null
                                binding.dateOfBirthYearLayout.error = null
                            }
                        }

                        // Text and visibility both come from the same GENDER entry, so the label
                        // shows only with a message.
                        binding.genderError.text =
                            errorMap[PersonalDataViewModel.Field.GENDER]?.let { resolveErrorText(it) }
                        binding.genderError.visibility =
                            if (errorMap[PersonalDataViewModel.Field.GENDER] == null) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }
                }

                launch {
                    viewModel.focusState.flow.collect { field ->
                        when (field) {
                            // The female button stands in as the scroll target for the whole
                            // gender group. Both birthdate keys scroll to the barrier view next to
                            // the date inputs.
                            PersonalDataViewModel.Field.GENDER -> binding.genderFemale
                            PersonalDataViewModel.Field.FIRST_NAME -> binding.firstName
                            PersonalDataViewModel.Field.LAST_NAME -> binding.lastName
                            PersonalDataViewModel.Field.GROUP_BIRTHDATE,
                            PersonalDataViewModel.Field.BIRTH_YEAR,
                            -> binding.barrierBirthdate
                        }.also { view ->
                            view.scrollToView(binding.scrollView)
                        }
                    }
                }

                launch {
                    viewModel.enabledState.flow.collect { enabled ->
                        binding.genderFemale.isEnabled = enabled.contains(FormField.Gender)
                        binding.genderMale.isEnabled = enabled.contains(FormField.Gender)
                        binding.genderDivers.isEnabled = enabled.contains(FormField.Gender)
                        binding.firstNameLayout.isEnabled = enabled.contains(FormField.FirstName)
                        binding.lastNameLayout.isEnabled = enabled.contains(FormField.LastName)

                        // One DateOfBirth entry controls all three date inputs together.
                        val dateOfBirthEnabled = enabled.contains(FormField.DateOfBirth)
                        binding.dateOfBirthDayLayout.isEnabled = dateOfBirthEnabled
                        binding.dateOfBirthMonthLayout.isEnabled = dateOfBirthEnabled
                        binding.dateOfBirthYearLayout.isEnabled = dateOfBirthEnabled

                        // the save button is disabled when no field can be edited
                        binding.buttonSave.isEnabled = enabled.isNotEmpty()
                    }
                }

                launch {
                    viewModel.formState.flow.collect { formEvent ->
                        if (!formEvent.hasContent) return@collect

                        val form = formEvent.contentIfNotHandled
                        // setText fires the doAfterTextChanged listeners registered below, so the
                        // loaded values are also pushed back to the view model. If the form is
                        // null, the names get setText(null) and the date fields get empty strings.
                        binding.firstName.setText(form?.firstName)
                        binding.lastName.setText(form?.lastName)
                        binding.dateOfBirthDay.setText(form?.birthDate?.dayOfMonth?.toString() ?: "")
                        binding.dateOfBirthMonth.setText(form?.birthDate?.monthValue?.toString() ?: "")
                        binding.dateOfBirthYear.setText(form?.birthDate?.year?.toString() ?: "")

                        // The load notice is posted only after every field has been filled.
                        viewModel.loadedEvent.post(true, "personalDataLoaded")
                    }
                }
            }
        }

        // Each gender button sends its fixed Gender value, whatever its current activation.
        binding.genderDivers.setOnClickListener { viewModel.genderClick(Gender.X) }
        binding.genderFemale.setOnClickListener { viewModel.genderClick(Gender.FEMALE) }
        binding.genderMale.setOnClickListener { viewModel.genderClick(Gender.MALE) }

        binding.buttonSave.setOnClickListener { viewModel.saveClick() }

        // Each listener forwards the raw text as a String on every edit.
        binding.firstName.doAfterTextChanged { viewModel.firstNameChanged(it.toString()) }
        binding.lastName.doAfterTextChanged { viewModel.lastNameChanged(it.toString()) }
        binding.dateOfBirthDay.doAfterTextChanged { viewModel.dayChanged(it.toString()) }
        binding.dateOfBirthMonth.doAfterTextChanged { viewModel.monthChanged(it.toString()) }
        binding.dateOfBirthYear.doAfterTextChanged { viewModel.yearChanged(it.toString()) }
        binding.dateOfBirthYear.doAfterTextChanged { viewModel.birthYearChanged(it.toString()) }
    }

    private companion object {
        /**
         * Bundle keys shared with the caller. REQUEST_KEY is read from the arguments, and
         * RESULT_SUCCESS is written into the result bundle.
         */
        const val REQUEST_KEY = "de.rendavia.mobility.core.ui.REQUEST_KEY"
        const val RESULT_SUCCESS = "de.rendavia.mobility.core.ui.RESULT_SUCCESS"
        /**
         * The codes are passed to finishWithResult according to the success flag.
         */
        const val RESULT_CANCELED = 0
        const val RESULT_OK = -1
    }

    /**
     * Gets the field's message and describes it against the current context. requireContext throws
     * if the fragment is detached.
     */
    private fun resolveErrorText(error: PersonalDataViewModel.FieldError): CharSequence {
        val message = error.message()
        return message.describe(requireContext())
    }
}
