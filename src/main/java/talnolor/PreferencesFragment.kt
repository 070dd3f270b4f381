/*
 * Shows and edits a customer's contact preferences: email, phone and letter switches, the email
 * text, and mobile and landline numbers. The binding comes from bindViews through
 * LifecycleBinding, tied to viewLifecycleOwner, and the view model comes from a factory looked up
 * through ComponentProvider. While the view is at least STARTED, coroutines collect the view
 * model's flows and write their values into the views. Two one-shot events, toggle state and
 * contact info, are read once and then cleared, and each sets a view-model flag that changes how
 * the phone switch's listener behaves. Save sends the current switches and numbers to the view
 * model, and a completed save navigates back.
 */
package talnolor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PreferencesFragment : Fragment(R.layout.eos_mob_customer__fragment_preferences) {

    /**
     * The second lambda calls requireView, which throws while the fragment has no view, so binding
     * may only be read while a view exists.
     */
    internal val binding: PreferencesBinding by LifecycleBinding({ viewLifecycleOwner }, { bindViews(requireView()) })
    /**
     * The factory lambda runs on first access to viewModel, which happens in onCreate through
     * errorFlow, so the fragment must already be attached for requireContext.
     */
    internal val viewModel: PreferencesViewModel by viewModels {
        ComponentProvider.get(requireContext(), CustomerUiComponent::class.java)
            .viewModelFactory()
            .create(this, null)
    }

    // Looks up every view of the layout and reports the first one that is missing.
    private fun bindViews(view: View): PreferencesBinding {
        // id always holds the ID currently being looked up, so after a break the code below the
        // loop can name the missing view.
        var id = R.id.emailInput
        // The do-while(false) with a labelled break acts as a jump out to the error report: any
        // null lookup breaks, and only a full set of views reaches the return.
        bind@ do {
            val emailInput = ViewBindingUtils.findChildViewById(id, view) as TextInputEditText? ?: break@bind
            id = R.id.emailInputLayout
            ViewBindingUtils.findChildViewById(id, view) as TextInputLayout? ?: break@bind
            id = R.id.emailToggle
            val emailToggle = ViewBindingUtils.findChildViewById(id, view) as EosUiListItem? ?: break@bind
            id = R.id.headline
            ViewBindingUtils.findChildViewById(id, view) as TextView? ?: break@bind
            id = R.id.landlineInput
            val landlineInput = ViewBindingUtils.findChildViewById(id, view) as TextInputEditText? ?: break@bind
            id = R.id.landlineInputLayout
            val landlineLayout = ViewBindingUtils.findChildViewById(id, view) as TextInputLayout? ?: break@bind
            id = R.id.letterToggle
            val letterToggle = ViewBindingUtils.findChildViewById(id, view) as EosUiListItem? ?: break@bind
            id = R.id.mobileInput
            val mobileInput = ViewBindingUtils.findChildViewById(id, view) as TextInputEditText? ?: break@bind
            id = R.id.mobileInputLayout
            val mobileLayout = ViewBindingUtils.findChildViewById(id, view) as TextInputLayout? ?: break@bind
            id = R.id.phoneInput
            val phoneInput = ViewBindingUtils.findChildViewById(id, view) as Group? ?: break@bind
            id = R.id.phoneToggle
            val phoneToggle = ViewBindingUtils.findChildViewById(id, view) as EosUiListItem? ?: break@bind
            id = R.id.saveButton
            val saveButton = ViewBindingUtils.findChildViewById(id, view) as EosUiButton? ?: break@bind
            // The root is cast to NestedScrollView, so a layout with a different root type throws
            // ClassCastException here.
            return PreferencesBinding(
                view as NestedScrollView,
                emailInput,
                emailToggle,
                landlineInput,
                landlineLayout,
                letterToggle,
                mobileInput,
                mobileLayout,
                phoneInput,
                phoneToggle,
                saveButton,
            )
        } while (false)
        // Reached only through a break. For example, if saveButton is missing, every earlier
        // lookup succeeds, id is R.id.saveButton, and the message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so it lasts for the fragment rather than for one view. Pressing
        // OK runs PreferencesFragmentCallback with an empty bundle.
        observeError(viewModel.errorFlow) { error ->
            MessageDialog.Builder()
                .message(error)
                .positiveButton(android.R.string.ok) { PreferencesFragmentCallback(this).invoke(Bundle.EMPTY) }
                .build()
                .show(childFragmentManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels these collectors when the view drops below STARTED and
            // launches them again when it returns, so every flow is collected anew after a
            // restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.toggleState.collect { event ->
                        if (event.hasContent()) {
                            val content = event.content
                            // Clearing the content after reading it marks the event as used, so a
                            // later collection does not put stale toggles back over the user's
                            // changes.
                            event.content = null
                            val toggles = content as PreferenceToggles
                            // Set before the toggles are applied, so the checked change they cause
                            // shows the phone group. Until then, any checked change on the phone
                            // switch hides the phone group and clears both numbers.
                            viewModel.togglesLoaded = true
                            with(binding) {
                                emailToggle.setChecked(toggles.emailEnabled)
                                phoneToggle.setChecked(toggles.phoneEnabled)
                                letterToggle.setChecked(toggles.letterEnabled)
                            }
                        }
                    }
                }

                launch {
                    viewModel.email.collect {
                        binding.emailInput.setText(it)
                    }
                }

                launch {
                    viewModel.contactInfo.collect { event ->
                        if (event.hasContent()) {
                            val content = event.content
                            event.content = null
                            // The numbers are written before contactInfoLoaded is set, so the
                            // phone switch still treats contact info as not loaded while they are
                            // filled in.
                            val contactInfo = content as ContactInfo
                            with(binding) {
                                mobileInput.setText(contactInfo.mobile)
                                landlineInput.setText(contactInfo.landline)
                            }

                            // Once this is true, turning the phone switch off while a number field
                            // has text asks for confirmation instead of clearing at once.
                            viewModel.contactInfoLoaded = true
                        }
                    }
                }

                launch {
                    viewModel.loading.collect {
                        binding.saveButton.setLoading(it)
                    }
                }

                launch {
                    viewModel.error.collect {
                        // A true value puts the same message on both number layouts, and a false
                        // value clears both.
                        val error = if (it) {
                            getString(R.string.eos_mob_customer__preferences_phone_error)
                        } else {
                            null
                        }
                        binding.landlineLayout.error = error
                        binding.mobileLayout.error = error
                    }
                }

                launch {
                    // The filter drops false values, so only a true emission navigates back.
                    viewModel.saveCompleted.filter { it }.collect {
                        FragmentNavigation.of(this@PreferencesFragment).goBack()
                    }
                }
            }
        }

        // A click anywhere on a list item flips its switch. For the phone item, that also fires
        // the checked-change listener below.
        binding.emailToggle.setOnClickListener(ToggleClickListener())
        binding.phoneToggle.setOnClickListener(ToggleClickListener())
        binding.letterToggle.setOnClickListener(ToggleClickListener())

        // The switch is nullable, so if the item has none, no listener is attached.
        binding.phoneToggle.switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            val show = isChecked && viewModel.togglesLoaded
            val proceed = Runnable {
                with(binding.phoneInput) {
                    if (show) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                        binding.landlineInput.setText("")
                        binding.mobileInput.setText("")
                    }
                }
            }
            val cancel = Runnable {
                // Setting isChecked to true runs this listener again with isChecked true.
                buttonView.isChecked = true
            }
            // Showing never asks for confirmation; only hiding can.
            if (show) {
                proceed.run()
            } else if (viewModel.contactInfoLoaded) {
                // The dialog appears only if at least one number field has text. Confirm hides the
                // group and clears the numbers, and Cancel turns the switch back on.
                if (!binding.landlineInput.text.isNullOrEmpty() || !binding.mobileInput.text.isNullOrEmpty()) {
                    MessageDialog.Builder()
                        .message(R.string.eos_mob_customer__preferences_phone_disable_warning)
                        .positiveButton(R.string.eos_mob_customer__shared_confirm, cancelable = true) { proceed.run() }
                        .negativeButton(R.string.eos_mob_customer__shared_cancel) { cancel.run() }
                        .build()
                        .show(childFragmentManager)
                } else {
                    proceed.run()
                }
            } else {
                // Before the contact info has loaded, the group is hidden and the numbers are
                // cleared without asking.
                proceed.run()
            }
        }

        binding.saveButton.setOnClickListener {
            // Reads the switch states and field texts at the moment of the click, so hidden,
            // cleared numbers are sent as empty strings.
            viewModel.save(
                emailEnabled = binding.emailToggle.isChecked,
                phoneEnabled = binding.phoneToggle.isChecked,
                letterEnabled = binding.letterToggle.isChecked,
                landline = binding.landlineInput.text.toString(),
                mobile = binding.mobileInput.text.toString(),
            )
        }
    }

    /**
     * Uses a safe cast, so a view that is not an EosUiListItem, or an item with no switch, is
     * ignored.
     */
    private class ToggleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v as? EosUiListItem)?.switch?.toggle()
        }
    }
}
