/*
 * Screen for changing the account email address. Each edit in the new-email and current-password
 * fields is copied into the view model, and that field's error is cleared first. The save button
 * hands control to the view model. While the view is at least started, the fragment collects the
 * view model's flows to show the current email, show and scroll to field errors, and toggle the
 * button's loading state. A Finished state then either returns with a success snackbar or moves on
 * to the initiated screen, carrying the typed values.
 */
package talnolor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.launch

@Suppress("RestrictedApi")
class ChangeEmailFragment : Fragment(R.layout.eos_mob_customer__fragment_change_email) {

    private val binding by viewBinding(EosMobCustomerFragmentChangeEmailBinding::bind)

    private val viewModel by wired<ChangeEmailViewModel>()

    /**
     * The back-end error observer is registered here rather than in onViewCreated, so it is set up
     * once per fragment instance, not once per view. Its handler calls requireView, so it relies
     * on a view existing when an error arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.backEndErrorResponse) { errorResponse ->
            if (errorResponse.getStatusCode() == ErrorResponse.StatusCode.ERROR_CONFLICT) {
                requireView().showSnackBar(
                    getString(R.string.eos_mob_customer__change_email_error_conflict),
                    Snackbar.LENGTH_LONG
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSave.setOnClickListener {
            viewModel.save()
        }
        // Visibility is read once from hasPassword when the view is created and is not observed
        // afterwards.
        binding.currentPasswordGroup.isVisible = viewModel.hasPassword

        binding.passwordForgotten.setOnClickListener {
            // The password-reset destination receives a title string and a drawable id through the
            // PasswordMailFragment argument keys.
            FragmentNavigation.from(this).navigateTo(
                id = R.id.eos_mob_customer__nav_action_fragment_change_email_to_passwordreset,
                args = bundleOf(
                    PasswordMailFragment.ARG_SCREEN_TITLE to getString(R.string.eos_mob_customer__title_password_initiate),
                    PasswordMailFragment.ARG_SCREEN_MEDIA to R.drawable.eos_ui_app__img_mail_sent
                )
            )
        }
        binding.edtNewEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The error is reset before the value is written, so a stale message disappears as
            // soon as the user types. A null Editable becomes an empty string.
            override fun afterTextChanged(s: Editable?) {
                viewModel.newEmailError.value = null
                viewModel.newEmail.value = s?.toString().orEmpty()
            }

        })
        binding.currentPasswordInput.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The password field follows the same order as the email field: clear the error,
                // then store the text or an empty string.
                viewModel.passwordError.value = null
                viewModel.password.value = s?.toString().orEmpty()
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all four collectors when the view drops below STARTED and
            // starts them again on return, so each flow is collected afresh after every restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.currentEmail.collect { currentEmail ->
                        binding.edtCurrentEmail.setText(currentEmail)
                    }
                }
                launch {
                    viewModel.newEmailErrorMessage.collect { newEmailError ->
                        binding.tilNewEmail.error = newEmailError?.describe(requireContext())
                        // The scroll happens only for a non-null error, so clearing the error does
                        // not move the scroll view.
                        if (newEmailError != null) {
                            scrollTo(scrollView = binding.scrollView, view = binding.tilNewEmail)
                        }
                    }
                }
                launch {
                    viewModel.passwordErrorMessage.collect { passwordError ->
                        binding.currentPasswordInput.error = passwordError?.describe(requireContext())
                        if (passwordError != null) {
                            scrollTo(scrollView = binding.scrollView, view = binding.currentPasswordInput)
                        }
                    }
                }
                launch {
                    viewModel.uiState.collect { state ->
                        binding.btnSave.setLoading(state == ChangeEmailViewModel.UiState.Loading)

                        when (state) {
                            ChangeEmailViewModel.UiState.Finished(true) -> {
                                Snackbar.make(
                                    requireView(),
                                    R.string.eos_mob_customer__change_email_success,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                                findNavController().navigateUp()
                            }
                            // Finished(false) leads to the initiated screen rather than an error
                            // message. The string keys below must match the ones the destination
                            // reads.
                            ChangeEmailViewModel.UiState.Finished(false) -> {
                                val args = Bundle()
                                args.putString(
                                    "changeEmailNewEmail",
                                    binding.edtNewEmail.text?.toString().orEmpty()
                                )
                                args.putString(
                                    "changeEmailPassword",
                                    binding.currentPasswordInput.text?.toString().orEmpty()
                                )
                                // The third argument passes null navigation options, so the
                                // action's own defaults apply.
                                findNavController().navigate(
                                    R.id.eos_mob_customer__nav_action_fragment_change_email_to_fragment_change_email_initiated,
                                    args,
                                    null
                                )
                            }
                            else -> { /* ignored */
                            }
                        }
                    }
                }
            }
        }
    }
}
