/*
 * Handles a view click based on kind. Kind 0 treats target as a ContactDataFragment and selects
 * the female gender on its view model. Any other kind treats target as an EmergencyCallItem and
 * texts its contact's phone number with the activity's SMS text. If sending reports failure, it
 * shows an alert dialog.
 */
package talnolor

import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.utils.AppUtils

class ClickHandler(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // If target's type does not match kind, this cast throws ClassCastException.
                val fragment = target as ContactDataFragment
                val vm = fragment.viewModel
                vm.selectGender(Gender.FEMALE)
            }

            else -> {
                val emergencyCall = target as EmergencyCallItem
                val call = emergencyCall.callback
                // Without a callback, or when the screen has no host, the click does nothing.
                if (call != null) {
                    val talnolorPhoneNumber = emergencyCall.contact.phoneNumber
                    val screen = call.owner as EmergencyScreen
                    screen.host?.let { host ->
                        val activity = host.activity
                        // A null SMS text value is sent as an empty string.
                        val sent =
                            AppUtils.sendSMS(
                                activity,
                                activity.viewModel.smsText.value?.toString() ?: "",
                                talnolorPhoneNumber
                            )
                        if (!sent) {
                            val errorMsgRes = R.string.haf_emergency_no_sms_app
                            AlertDialog.Builder(activity).apply {
                                setTitle(R.string.haf_emergency_not_possible)
                                setMessage(errorMsgRes)
                                setPositiveButton(R.string.haf_ok, null)
                                show()
                            }
                        }
                    }
                }
            }
        }
    }
}
