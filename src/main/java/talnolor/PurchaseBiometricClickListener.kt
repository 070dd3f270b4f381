package talnolor

import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import de.rendavia.mobility.purchase.ui.CartFragment
import de.rendavia.mobility.purchase.ui.CartViewModel
import de.rendavia.mobility.purchase.ui.R

/**
 * Defines the click behaviour of buttons in [CartFragment] depending on [CartViewModel.purchaseAction]. If a purchase can be
 * started and the device supports biometric or device credential authentication, the user has to authenticate first.
 * Otherwise the purchase is started directly.
 */
class PurchaseBiometricClickListener(val fragment: CartFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (fragment.viewModel.purchaseAction.value) {
            CartViewModel.PurchaseAction.Dismiss -> {
                fragment.viewModel.dismissPurchase()
            }
            is CartViewModel.PurchaseAction.SelectPayment -> {
                // nothing to do
            }
            is CartViewModel.PurchaseAction.Proceed -> {
                // Both weak biometrics and the device credential are accepted. The same set is
                // checked here and passed to the prompt, so the prompt only offers methods that
                // passed this check.
                val authenticators = BIOMETRIC_WEAK or DEVICE_CREDENTIAL
                // If no accepted authenticator is available or enrolled, the purchase starts with
                // no prompt at all.
                if (BiometricManager.from(fragment.requireContext()).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS) {
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(fragment.getText(R.string.eos_mob_purchase__cart_biometric_prompt_title))
                        .setSubtitle(fragment.getText(R.string.eos_mob_purchase__cart_biometric_prompt_subtitle))
                        .setAllowedAuthenticators(authenticators)
                        .build()

                    // This only shows the prompt; the purchase is not started on this path.
                    fragment.biometricPrompt.authenticate(promptInfo)
                } else {
                    fragment.viewModel.startPurchaseFlow()
                }
            }
            is CartViewModel.PurchaseAction.NavigateToPurchase -> {
                // nothing to do
            }
            CartViewModel.PurchaseAction.Refresh -> {
                // nothing to do
            }
            is CartViewModel.PurchaseAction.SelectPaymentType -> {
                // nothing to do
            }
        }
    }
}
