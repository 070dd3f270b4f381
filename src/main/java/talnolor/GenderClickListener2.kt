/*
 * On click, sets the selected gender to X and then launches validation of the gender group field
 * in the view model's scope on its dispatcher. Validation starts only after the new value is set.
 */
package talnolor

import android.view.View
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class GenderClickListener2(private val parent: RegistrationScreen) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = this.parent.getViewModel()
        val gender = Gender.X
        viewModel.selectedGender.setValue(gender)
        val fieldId = RegistrationViewModel.FieldId.GROUP_GENDER
        viewModel.viewModelScope.launch(viewModel.dispatcher) {
            viewModel.validateField(fieldId)
        }
    }
}
