/*
 * Shows a password change screen with two flows: a native form with current and new password
 * fields, or an email request flow, picked by whether the view model's changePasswordUseCase is a
 * ValueSource. The view model is shared across the change-password navigation graph. Text edits
 * clear field errors and push the new password into the view model. While the view is at least
 * STARTED, collectors turn view model flows into button loading state, error texts, strength
 * display and one-shot navigation events.
 */
package talnolor

import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentChangePasswordBinding
import kotlinx.coroutines.launch

class ChangePasswordFragment : Fragment(R.layout.eos_mob_customer__fragment_change_password) {

	/**
	 * Scoped to the navigation graph, so fragments in that graph share one instance; the factory
	 * lambda needs a NavController, so it only works once the fragment is hosted in that graph.
	 */
	val viewModel: ChangePasswordViewModel by navGraphViewModels(R.id.eos_mob_customer__nav_graph_change_password) {
		findNavController().viewModelFactoryProvider()
	}

	// Binding is bound to the view lifecycle owner
	val binding by ViewLifecycleBinding(
		{ viewLifecycleOwner },
		{ EosMobCustomerFragmentChangePasswordBinding.bind(requireView()) },
	)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered in onCreate, so it is set up once per fragment instance rather than on every
		// view recreation.
		observeErrorFlowDefault { viewModel.errorFlow }
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Both fields are read only at click time, so the submitted values are whatever the inputs
		// hold then.
		binding.nativePasswordChangeButton.setOnClickListener {
			viewModel.changePassword(
				newPassword = binding.newPasswordInput.editText.text.toString(),
				passwordOld = binding.currentPasswordInput.editText.text.toString(),
			)
		}
		// The email request button and the forgotten link below lead to the same destination, one
		// by raw action id and one through generated directions.
		binding.passwordEmailRequestButton.setOnClickListener {
			findNavController().navigate(R.id.eos_mob_customer__nav_action_fragment_change_password_to_fragment_change_password_initiated)
		}
		binding.passwordForgotten.setOnClickListener {
			findNavController().navigate(
				ChangePasswordFragmentDirections.eosMobCustomerNavActionFragmentChangePasswordToFragmentChangePasswordInitiated(),
			)
		}
		// A null editable becomes an empty string, so passwordInput never receives null.
		binding.newPasswordInput.editText.doAfterTextChanged { text ->
			viewModel.newPasswordError.value = null
			viewModel.passwordInput.value = text?.toString().orEmpty()
		}
		// Only clears the error; the old password is not mirrored and is read only on submit.
		binding.currentPasswordInput.editText.doAfterTextChanged {
			viewModel.oldPasswordError.value = null
		}

		// The two assignments use opposite checks, so exactly one group is visible.
		binding.nativeFlowGroup.isVisible = viewModel.changePasswordUseCase is ValueSource
		binding.emailFlowGroup.isVisible = viewModel.changePasswordUseCase !is ValueSource

		viewLifecycleOwner.lifecycleScope.launch {
			// Collectors are cancelled on stop and relaunched on start, and viewLifecycleOwner
			// keeps binding access within the view's lifetime.
			viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Loading state only affects the email request button.
				launch { viewModel.isLoadingFlow.collect { binding.passwordEmailRequestButton.setLoading(it) } }
				launch {
					viewModel.eventsFlow.collect { event ->
						event.getContentIfNotHandled()?.let {
							when (it) {
								ChangePasswordViewModel.ChangePasswordAction.Dismiss -> {
									// Dismiss goes to the same destination as the email request
									// button, with no arguments or navigation options.
									findNavController().navigate(
										R.id.eos_mob_customer__nav_action_fragment_change_password_to_fragment_change_password_initiated,
										null,
										null,
									)
								}

								ChangePasswordViewModel.ChangePasswordAction.Submit -> {
									// The snackbar is attached to the current view before
									// navigateUp leaves the screen.
									Snackbar.make(
										requireView(),
										R.string.eos_mob_customer__change_password_success,
										Snackbar.LENGTH_LONG,
									).show()
									findNavController().navigateUp()
								}
							}
						}
					}
				}
				// A null error clears the field's error text.
				launch { viewModel.newPasswordErrorFlow.collect { binding.newPasswordInput.error = it?.describe(requireContext()) } }
				launch {
					viewModel.strengthFlow.collect {
						binding.newPasswordInput.apply {
							// Each emission resets the strength indicator to zero.
							passwordStrength = 0
							passwordStrengthProgressBar.max = 0
						}
						binding.passwordPredicates.apply {
							val context = requireContext()
							// Converts 16sp to whole pixels; with a scaled density of 2, 16sp
							// gives 32 pixels.
							val defaultTextSize = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_SP,
								16f,
								context.resources.displayMetrics,
							).toInt()
							text = buildSpannedString {
								val errorSpans by lazy {
									buildList {
										add(0, AbsoluteSizeSpan(defaultTextSize))
									}.toTypedArray()
								}
								val checkMarksSpans by lazy {
									buildList {
										add(
											0,
											drawableCompleted(
												context,
												defaultTextSize,
											),
										)
									}
								}
							}
						}
					}
				}
				// Same pattern as the new password field: null clears the error.
				launch { viewModel.oldPasswordErrorFlow.collect { binding.currentPasswordInput.setError(it?.describe(requireContext())) } }
			}
		}
	}
}
