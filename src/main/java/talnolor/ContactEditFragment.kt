/*
 * Shows a form for creating or editing a contact and passes the user's input to ContactViewModel.
 * onCreate reads an optional contact id, a request key and the required fields from the arguments,
 * hands the fields to the view model and starts a load when an id is present. onViewCreated shows
 * only the inputs for required fields and, while the view is started, collects the view model's
 * flows to mirror gender, fill in loaded data, show field errors and leave the screen. Clicks and
 * text edits write back into the view model, which holds the form state across view recreation.
 */
package talnolor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.journeyoptions.ui.R
import de.rendavia.mobility.journeyoptions.ui.databinding.EosMobJourneyoptionsFragmentContactEditBinding
import eos.uptrade.ui_components.AvatarData
import kotlinx.coroutines.launch

class ContactEditFragment : Fragment(R.layout.eos_mob_journeyoptions__fragment_contact_edit) {

    private val binding by ViewBindingDelegate(
        { viewLifecycleOwner },
        { EosMobJourneyoptionsFragmentContactEditBinding.bind(requireView()) }
    )
    /**
     * The factory comes from the resolved JourneyOptionsInjector, and the instance is scoped to
     * the fragment, so it survives the view being destroyed and recreated.
     */
    internal val viewModel by viewModels<ContactViewModel> { DependencyResolver.resolve(requireContext(), JourneyOptionsInjector::class.java).journeyOptionsViewModels }

    /**
     * Null means a new contact is being created; it decides whether a load runs and whether the
     * delete button is shown.
     */
    private var contactId: Long? = null
    /**
     * When null, a saved contact's id is not handed back to the caller.
     */
    private var requestKey: String? = null
    /**
     * Assigned in onCreate and read in onViewCreated, which the fragment lifecycle always runs
     * afterwards.
     */
    private lateinit var requiredFields: Set<ContactField>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The containsKey check is needed because getLong returns 0 for a missing key, and 0 would
        // be loaded as if it were a real id.
        contactId = arguments?.takeIf { it.containsKey(ARG_CONTACT_ID) }
            ?.getLong(ARG_CONTACT_ID)
        requestKey = arguments?.getString(ARG_REQUEST_KEY)
        // Only entries of the expected type are taken over, in their original order
        requiredFields = arguments
            ?.let { BundleUtils.getSerializable(it, REQUIRED_FIELDS_KEY, Array<Any>::class.java) }
            ?.filterIsInstanceTo<ContactField, MutableSet<ContactField>>(LinkedHashSet())
            ?: emptySet()

        viewModel.setRequiredFields(requiredFields)
        contactId?.let { viewModel.loadContact(it) }

        observeErrorStates(viewModel.errorState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The headline and the option both depend on HAS_BAHNCARD, so they appear or hide
        // together.
        binding.genderGroup.isVisible = ContactField.GENDER in requiredFields
        binding.firstNameLayout.isVisible = ContactField.FIRST_NAME in requiredFields
        binding.lastNameLayout.isVisible = ContactField.LAST_NAME in requiredFields
        binding.dateOfBirthGroup.isVisible = ContactField.DATE_OF_BIRTH in requiredFields
        binding.moreDataHeadline.isVisible = ContactField.HAS_BAHNCARD in requiredFields
        binding.hasBahncardOption.isVisible = ContactField.HAS_BAHNCARD in requiredFields

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels these collectors when the view drops below STARTED and
            // relaunches them on return, so the binding is never touched while the view is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // At most one selection is activated; null or any other value deactivates all
                    // three.
                    viewModel.gender.collect { gen ->
                        binding.femaleSelection.isActivated = gen == Gender.FEMALE
                        binding.maleSelection.isActivated = gen == Gender.MALE
                        binding.diverseSelection.isActivated = gen == Gender.X
                    }
                }

                launch {
                    // A loaded contact fills the form once.
                    viewModel.loaded.collect { contact ->
                        contact ?: return@collect
                        binding.firstNameInput.setText(contact.firstName)
                        binding.lastNameInput.setText(contact.lastName)
                        binding.hasBahncardOption.isChecked = contact.hasBahncard
                        // Resetting to null keeps a relaunch after a stop from overwriting the
                        // user's edits; the setText calls above also fire the text watchers, which
                        // copy the names into the view model.
                        viewModel.loaded.value = null
                    }
                }

                launch {
                    viewModel.events.collect { event ->
                        if (event.hasContent()) {
                            // the event is consumed without further action on this screen
                            event.content = null
                        }
                    }
                }

                launch {
                    // A non-null id is posted to the caller under the request key before leaving;
                    // null still navigates up, just without a result.
                    viewModel.navigation.collect { id ->
                        if (id != null) {
                            requestKey?.let { reqKey ->
                                val bundle = Bundle().apply {
                                    putLong(ARG_CONTACT_ID, id)
                                }
                                registerResult(bundle, this@ContactEditFragment, reqKey)
                            }
                        }
                        findNavController().navigateUp()
                    }
                }

                launch {
                    // Values are string resource ids; a field missing from the map clears its
                    // error, so an empty map hides every message.
                    viewModel.fieldErrors.collect { errors ->
                        val genderError = errors[ContactField.GENDER]
                        val firstNameError = errors[ContactField.FIRST_NAME]
                        val lastNameError = errors[ContactField.LAST_NAME]
                        val dateOfBirthError = errors[ContactField.DATE_OF_BIRTH]

                        binding.genderErrorText.isVisible = genderError != null
                        if (genderError != null) {
                            binding.genderErrorText.setText(genderError)
                        } else {
                            binding.genderErrorText.text = null
                        }
                        binding.firstNameLayout.error = firstNameError?.let { getText(it) }
                        binding.lastNameLayout.error = lastNameError?.let { getText(it) }
                        binding.dateOfBirthError.isVisible = dateOfBirthError != null
                        if (dateOfBirthError != null) {
                            binding.dateOfBirthError.setText(dateOfBirthError)
                        } else {
                            binding.dateOfBirthError.text = null
                        }
                    }
                }
            }
        }

        binding.hasBahncardOption.setOnClickListener {
            // The view model keeps the flag so that onViewStateRestored can reapply it after the
            // view is recreated.
            viewModel.hasBahncard = !viewModel.hasBahncard
        }

        binding.femaleSelection.setOnClickListener {
            viewModel.gender.value = Gender.FEMALE
        }
        binding.maleSelection.setOnClickListener {
            viewModel.gender.value = Gender.MALE
        }
        binding.diverseSelection.setOnClickListener(GenderClickListener(this))

        // Deleting is offered only when an existing contact was opened.
        binding.deleteButton.isVisible = contactId != null
        binding.deleteButton.setOnClickListener {
            viewModel.deleteContact()
        }

        binding.saveButton.setOnClickListener {
            viewModel.saveContact()
        }

        binding.firstNameInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                // Initials are recomputed on every edit, before the new text is stored in the view
                // model.
                updateAvatarInitials()
                viewModel.firstName = s?.toString()
                // Editing a field removes its error right away instead of waiting for the next
                // save.
                viewModel.clearError(ContactField.FIRST_NAME)
            }
        })
        binding.lastNameInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                updateAvatarInitials()
                viewModel.lastName = s?.toString()
                viewModel.clearError(ContactField.LAST_NAME)
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Runs after the framework restores saved view state, so the view model's value overrides
        // whatever checked state was restored.
        binding.hasBahncardOption.isChecked = viewModel.hasBahncard
    }

    /**
     * Uses the first character of each name: "Anna" and "Berg" give "AB", only "Berg" gives "B",
     * and two empty fields fall back to the person icon.
     */
    private fun updateAvatarInitials() {
        val firstName = binding.firstNameInput.text
            ?.firstOrNull()?.toString() ?: ""
        val lastName = binding.lastNameInput.text
            ?.firstOrNull()?.toString() ?: ""
        binding.avatar.setAvatarData(
            if (firstName.isNotEmpty() || lastName.isNotEmpty()) {
                AvatarData.Initials(firstName + lastName)
            } else {
                AvatarData.IconRes(R.drawable.eos_ui_ic_person)
            }
        )
    }

    companion object {

        /**
         * Public so callers can set the argument and read the id back from the result bundle.
         */
        const val ARG_CONTACT_ID =
            "de.rendavia.mobility.journeyoptions.ui.contact.CONTACT_ID"
        private const val ARG_REQUEST_KEY =
            "de.rendavia.mobility.core.ui.REQUEST_KEY"

        /**
         * Built from the class name, so renaming or moving the class changes the key callers must
         * use.
         */
        val REQUIRED_FIELDS_KEY =
            ContactEditFragment::class.java.name + ".REQUIRED_FIELDS"
    }
}
