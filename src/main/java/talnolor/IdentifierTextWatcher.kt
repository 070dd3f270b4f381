/*
 * Text watcher bound to one address field. Only afterTextChanged acts: it tells the fragment's
 * view model which field changed. The two other callbacks do nothing.
 */
package talnolor

import android.text.Editable
import android.text.TextWatcher

class IdentifierTextWatcher(
    val owner: AddressEditFragment,
    val identifier: AddressEditViewModel.AddressField
) : TextWatcher {
    override fun beforeTextChanged(
        charSequence: CharSequence?,
        i: Int,
        i2: Int,
        i3: Int
    ) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        owner.viewModel.onInputChanged(identifier)
    }

}
