/*
 * Drives the contact-data step of registration. It shows a form, feeds edits, clicks and gender
 * picks into a RegistrationViewModel shared across the registration navigation graph, and renders
 * that model's state back onto the form. In onViewCreated it adds a tagged child
 * AgreementsFragment once, wires listeners and text watchers, and starts collectors that run only
 * while the view is at least STARTED. Submitting reads every form field, waits for the agreements
 * fragment to leave its loading state, and passes the agreements with the fields to the view
 * model. The prefilled flag keeps profile data from being written into the form more than once per
 * fragment instance.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import de.rendavia.mobility.agreements.ui.AgreementsFragment
import de.talnolor.utils.ViewUtils
import de.rendavia.mobility.zvp.ui.R
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ContactDataFragment : Fragment(R.layout.eos_mob_zvp__fragment_contact_data) {

    private val binding by lifecycleViewBinding(EosMobZvpFragmentContactDataBinding::bind)
    /**
     * Tag under which the agreements child fragment is added in onViewCreated. It is looked up
     * again on submit and when deciding whether to show the confirmations headline.
     */
    private val agreementsTag = "agreements"
    @Inject lateinit var viewModelFactoryFactory: ViewModelFactoryFactory
    /**
     * Scoped to the registration navigation graph, so fragments of that graph share one instance,
     * built by a factory for that graph's back stack entry. The lambda reads
     * viewModelFactoryFactory, so the first access must come after the injection in onAttach.
     */
    val viewModel: RegistrationViewModel by navGraphViewModels(R.id.eos_mob_zvp__nav_registration_graph) {
        viewModelFactoryFactory.create(
            findNavController().getBackStackEntry(R.id.eos_mob_zvp__nav_registration_graph),
            null,
        )
    }


    /**
     * Turns the error's text resource into the displayed string; getText reads resources, so the
     * fragment must be attached.
     */
    private fun resolveErrorText(error: RegistrationViewModel.Error): CharSequence {
        return getText(error.text)
    }

    /**
     * A null field text becomes an empty string, so the view model gets seven non-null strings
     * plus the agreements list. Suspends until the agreements state is no longer Loading, and
     * throws IllegalStateException if no AgreementsFragment sits under the tag.
     */
    private suspend fun submitContactData(): Job {
        val firstName = binding.tilFirstName.text?.toString() ?: ""
        val lastName = binding.tilLastName.text?.toString() ?: ""
        val email = binding.tilEmail.text?.toString() ?: ""
        val username = binding.edtUsername.text?.toString() ?: ""
        val dayOfBirth = binding.edtDateOfBirthDay.text?.toString() ?: ""
        val monthOfBirth = binding.edtDateOfBirthMonth.text?.toString() ?: ""
        val yearOfBirth = binding.edtDateOfBirthYear.text?.toString() ?: ""
        // waits until the agreements fragment has finished loading
        val agreements = checkNotNull(childFragmentManager.findFragmentByTag(agreementsTag) as? AgreementsFragment) {
            "agreements fragment not found"
        }.confirmationState().first { it !is AgreementsResult.Loading }.value.orEmpty()
        // The returned Job goes back to the caller; the click handler in onViewCreated does not
        // wait on it.
        return viewModel.submit(
            firstName,
            lastName,
            email,
            username,
            dayOfBirth,
            monthOfBirth,
            yearOfBirth,
            agreements,
        )
    }

    /**
     * Reports only which field changed, not its text, after every edit; the values themselves
     * reach the view model only through submit.
     */
    private fun addFieldWatcher(editText: EditText, field: RegistrationViewModel.Field) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onFieldChanged(field)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactoryFactory is set before anything
        // can touch viewModel.
        ComponentProvider.get(context, ZvpUiComponent::class.java).inject(this)

        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checked by tag, so a child fragment the fragment manager restored after recreation is
        // not added a second time.
        if (childFragmentManager.findFragmentByTag(agreementsTag) == null) {
            // Without a kvpOrgId value the agreements fragment is still created, but with Missing
            // args instead of Kvp ones.
            val args = viewModel.kvpOrgId.value?.let { AgreementsArgs.Kvp("registration", it) } ?: AgreementsArgs.Missing("missing_kvpOrgId")
            val agreementsFragment = ComponentProvider.get(requireContext(), AgreementsUiComponent::class.java).create(args, emptyList(), false)
            childFragmentManager.beginTransaction()
                .add(R.id.agreementsContainer, agreementsFragment, agreementsTag)
                .commit()
        }

        // The payment row is only shown here for display, so its checkbox is hidden.
        binding.kvp.requireViewById<View>(R.id.eos_ui_list_item_payment_checkbox).visibility = View.GONE

        binding.btnNext.setOnClickListener {
            // Launched in the view's lifecycle scope, so a submit still in progress is cancelled
            // when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                submitContactData()
            }
        }

        binding.tilUsername.setEndIconOnClickListener { viewModel.requestUsernameGeneration() }

        binding.selectorGenderF.setOnClickListener { viewModel.selectGender(Gender.FEMALE) }
        binding.selectorGenderM.setOnClickListener { viewModel.selectGender(Gender.MALE) }
        binding.selectorGenderX.setOnClickListener { viewModel.selectGender(Gender.X) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each child collector below is cancelled when the view drops below STARTED and
            // started again when it returns. Every block here must therefore cope with running
            // more than once.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.gender.collect {
                        binding.selectorGenderF.isActivated = it == Gender.FEMALE
                        binding.selectorGenderM.isActivated = it == Gender.MALE
                        binding.selectorGenderX.isActivated = it == Gender.X
                    }
                }
                launch {
                    viewModel.loading.flow.collect {
                        binding.btnNext.setLoading(it)
                    }
                }
                launch {
                    viewModel.fieldsEnabled.collect {
                        binding.tilDateOfBirthDay.isEnabled = it
                        binding.tilDateOfBirthMonth.isEnabled = it
                        binding.tilDateOfBirthYear.isEnabled = it
                    }
                }
                launch {
                    viewModel.profile.flow.collect {
                        // Profile data is written at most once per fragment instance. Later
                        // emissions, including those after the view is recreated, leave the user's
                        // edits untouched.
                        if (!prefilled) {
                            with(binding) {
                                tilFirstName.text = it.firstName
                                tilLastName.text = it.lastName

                                tilEmail.text = it.email

                                edtUsername.setText(it.username)
                                with(it.birthDate) {
                                    edtDateOfBirthDay.setText("$dayOfMonth")
                                    edtDateOfBirthMonth.setText("$monthValue")
                                    edtDateOfBirthYear.setText("$year")
                                }
                            }
                            prefilled = true
                        }
                    }
                }
                launch {
                    viewModel.errors.flow.collect { errorsMap ->
                        val errorGender = errorsMap[RegistrationViewModel.Field.GROUP_GENDER]
                        binding.selectorGenderError.visibility = if (errorGender != null) View.VISIBLE else View.GONE
                        binding.selectorGenderError.text = errorGender?.let(::resolveErrorText)

                        val errorFirstName = errorsMap[RegistrationViewModel.Field.FIRST_NAME]
                        binding.tilFirstName.error = errorFirstName?.let(::resolveErrorText)

                        val errorLastName = errorsMap[RegistrationViewModel.Field.LAST_NAME]
                        binding.tilLastName.error = errorLastName?.let(::resolveErrorText)

                        val errorEmail = errorsMap[RegistrationViewModel.Field.EMAIL]
                        binding.tilEmail.error = errorEmail?.let(::resolveErrorText)

                        val errorUsername = errorsMap[RegistrationViewModel.Field.USERNAME]
                        binding.tilUsername.error = errorUsername?.let(::resolveErrorText)

                        val errorDob = errorsMap[RegistrationViewModel.Field.GROUP_BIRTHDAY]
                        val errorYear = errorsMap[RegistrationViewModel.Field.BIRTHDAY_YEAR]
                        // Both birthday errors share one message line, and GROUP_BIRTHDAY takes
                        // precedence when both are present.
                        binding.dateOfBirthError.visibility = if (errorDob != null || errorYear != null) View.VISIBLE else View.GONE
                        when {
                            errorDob != null -> {
                                binding.dateOfBirthError.text = resolveErrorText(errorDob)

                                // A single space rather than null puts each date field into its
                                // error state without a message of its own, leaving the text to
                                // dateOfBirthError. For example, when only BIRTHDAY_YEAR is set,
                                // the next branch marks just the year field.
                                binding.tilDateOfBirthDay.error = " "
                                binding.tilDateOfBirthMonth.error = " "
                                binding.tilDateOfBirthYear.error = " "
                            }
                            errorYear != null -> {
                                binding.dateOfBirthError.text = resolveErrorText(errorYear)
                                binding.tilDateOfBirthDay.error = null
                                binding.tilDateOfBirthMonth.error = null
                                binding.tilDateOfBirthYear.error = " "
                            }
                            else -> {
                                // The dateOfBirthError text is left unchanged here; the visibility
                                // set above is what hides it.
                                binding.tilDateOfBirthDay.error = null
                                binding.tilDateOfBirthMonth.error = null
                                binding.tilDateOfBirthYear.error = null
                            }
                        }

                        val errorConsents = errorsMap[RegistrationViewModel.Field.CONSENTS]
                        binding.consentError.visibility = if (errorConsents != null) View.VISIBLE else View.GONE
                        binding.consentError.text = errorConsents?.let { getText(errorConsents.text) }
                    }
                }
                launch {
                    viewModel.focus.flow.collect { field ->
                        val view = when (field) {
                            RegistrationViewModel.Field.GROUP_GENDER -> binding.selectorGenderF
                            RegistrationViewModel.Field.FIRST_NAME -> binding.tilFirstName
                            RegistrationViewModel.Field.LAST_NAME -> binding.tilLastName
                            RegistrationViewModel.Field.EMAIL -> binding.tilEmail
                            RegistrationViewModel.Field.USERNAME -> binding.tilUsername
                            RegistrationViewModel.Field.GROUP_BIRTHDAY,
                            RegistrationViewModel.Field.BIRTHDAY_YEAR,
                            -> binding.dateOfBirth
                            RegistrationViewModel.Field.CONSENTS -> binding.headlineConfirmations
                        }
                        ViewUtils.scrollToView(view, binding.scrollView)
                    }
                }
                launch {
                    viewModel.navigation.flow.collect { go ->
                        if (go.hasContent()) {
                            // Navigates only when contentIfNotHandled is non-null; the value
                            // itself is not used.
                            go.contentIfNotHandled?.let {
                                findNavController().navigate(
                                    R.id.eos_mob_zvp__nav_registration_action_fragment_contact_data_to_fragment_success,
                                    null,
                                    null,
                                )
                            }
                        }
                    }
                }
                launch {
                    viewModel.payment.collect { payment ->
                        with(binding.kvp) {
                            // A null payment hides the row and clears its headline and icon, so
                            // nothing from an earlier payment stays visible.
                            isVisible = payment != null
                            setHeadlineText(payment?.headline)
                            if (payment != null) {
                                paymentIcon?.setImageResource(payment.iconRes)
                            } else {
                                paymentIcon?.setImageDrawable(null)
                            }
                        }
                    }
                }
                launch {
                    // Suspends until the agreements have loaded, then shows the confirmations
                    // headline only if at least one agreement came back; a null value counts as
                    // none.
                    binding.headlineConfirmations.isVisible = childFragmentManager.findFragmentByTag(agreementsTag).let {
                        checkNotNull(it as? AgreementsFragment) {
                            "agreements fragment not found"
                        }
                    }.confirmationState().first { it !is AgreementsResult.Loading }.value.orEmpty().isNotEmpty()
                }
            }
        }

        addFieldWatcher(binding.tilFirstName.editText, RegistrationViewModel.Field.FIRST_NAME)
        addFieldWatcher(binding.tilLastName.editText, RegistrationViewModel.Field.LAST_NAME)
        addFieldWatcher(binding.tilEmail.editText, RegistrationViewModel.Field.EMAIL)
        addFieldWatcher(binding.edtUsername, RegistrationViewModel.Field.USERNAME)
        // All three date parts report GROUP_BIRTHDAY, and the year field also reports
        // BIRTHDAY_YEAR, so one edit to the year notifies the view model twice.
        addFieldWatcher(binding.edtDateOfBirthDay, RegistrationViewModel.Field.GROUP_BIRTHDAY)
        addFieldWatcher(binding.edtDateOfBirthMonth, RegistrationViewModel.Field.GROUP_BIRTHDAY)
        addFieldWatcher(binding.edtDateOfBirthYear, RegistrationViewModel.Field.GROUP_BIRTHDAY)
        addFieldWatcher(binding.edtDateOfBirthYear, RegistrationViewModel.Field.BIRTHDAY_YEAR)
    }

    /**
     * Kept on the fragment rather than the view, so it outlives view recreation.
     */
    private var prefilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any view exists; the lambda hands over the view model's
        // saveError.
        observeErrorFlowDefault { viewModel.saveError }
    }
}
