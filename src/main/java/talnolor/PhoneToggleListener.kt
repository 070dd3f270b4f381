/*
 * Shows or hides the owning fragment's phone input field as the toggle's checked state changes.
 */
package talnolor

import android.view.View
import android.widget.CompoundButton

class PhoneToggleListener(
    val owner: PreferencesFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val phoneInput = owner.binding.phoneInput
        // GONE also removes the field from the layout when it is unchecked.
        phoneInput.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
