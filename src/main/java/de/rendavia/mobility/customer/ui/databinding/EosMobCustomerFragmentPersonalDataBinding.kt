/*
 * Binds the personal-data layout: a scroll view, three gender buttons with an error text, first
 * and last name inputs, day, month and year birth date inputs, a barrier view, a birth date error
 * text and the save button. Each name and date input is exposed twice, as the TextInputLayout
 * around it and as the EditText inside, so callers read text from one and set hints or errors on
 * the other.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_customer__fragment_personal_data. */
class EosMobCustomerFragmentPersonalDataBinding(
    private val rootView: View,
    val scrollView: ScrollView,
    val genderFemale: Button,
    val genderMale: Button,
    val genderDivers: Button,
    val genderError: TextView,
    val firstNameLayout: TextInputLayout,
    val firstName: EditText,
    val lastNameLayout: TextInputLayout,
    val lastName: EditText,
    val barrierBirthdate: View,
    val dateOfBirthDayLayout: TextInputLayout,
    val dateOfBirthDay: EditText,
    val dateOfBirthMonthLayout: TextInputLayout,
    val dateOfBirthMonth: EditText,
    val dateOfBirthYearLayout: TextInputLayout,
    val dateOfBirthYear: EditText,
    val dateOfBirthError: TextView,
    val buttonSave: EosUiButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Arguments follow the constructor's parameter order, so a new view must go in at the same
         * place in both lists; every lookup throws if its id is missing from the layout.
         */
        fun bind(view: View) = EosMobCustomerFragmentPersonalDataBinding(
            view,
            view.requireViewById(R.id.scrollView),
            view.requireViewById(R.id.genderFemale),
            view.requireViewById(R.id.genderMale),
            view.requireViewById(R.id.genderDivers),
            view.requireViewById(R.id.genderError),
            view.requireViewById(R.id.firstNameLayout),
            view.requireViewById(R.id.firstName),
            view.requireViewById(R.id.lastNameLayout),
            view.requireViewById(R.id.lastName),
            view.requireViewById(R.id.barrierBirthdate),
            view.requireViewById(R.id.dateOfBirthDayLayout),
            view.requireViewById(R.id.dateOfBirthDay),
            view.requireViewById(R.id.dateOfBirthMonthLayout),
            view.requireViewById(R.id.dateOfBirthMonth),
            view.requireViewById(R.id.dateOfBirthYearLayout),
            view.requireViewById(R.id.dateOfBirthYear),
            view.requireViewById(R.id.dateOfBirthError),
            view.requireViewById(R.id.buttonSave),
        )
    }
}
