/*
 * Holds two view bindings of the journey options module: one for the journey options list with its
 * save button, and one for the contact edit screen. The first looks its views up in bind and
 * passes them to its constructor; the second takes only the root and resolves every field while
 * the object is built. Either way, a missing id throws as soon as binding starts.
 */
package de.rendavia.mobility.journeyoptions.ui.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mobility.journeyoptions.ui.R
import eos.uptrade.ui_components.EosUiAvatar
import eos.uptrade.ui_components.EosUiButton

/** View binding of layout eos_mob_journeyoptions__fragment_journey_options. */
class EosMobJourneyoptionsFragmentJourneyOptionsBinding(private val rootView: View, val journeyOptionsRecycler: RecyclerView, val saveJourneyOptions: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = EosMobJourneyoptionsFragmentJourneyOptionsBinding(view, view.requireViewById(R.id.journeyOptionsRecycler), view.requireViewById(R.id.saveJourneyOptions))
    }
}

/** View binding of layout eos_mob_journeyoptions__fragment_contact_edit. */
class EosMobJourneyoptionsFragmentContactEditBinding(private val rootView: View) : ViewBinding {
    /**
     * Each field below is looked up during construction, in declaration order; rootView is a
     * constructor property, so it is already set when these initializers run.
     */
    val avatar: EosUiAvatar = rootView.requireViewById(R.id.avatar)
    val genderGroup: View = rootView.requireViewById(R.id.genderGroup)
    val femaleSelection: View = rootView.requireViewById(R.id.femaleSelection)
    val maleSelection: View = rootView.requireViewById(R.id.maleSelection)
    val diverseSelection: View = rootView.requireViewById(R.id.diverseSelection)
    val genderErrorText: TextView = rootView.requireViewById(R.id.genderErrorText)
    val firstNameLayout: TextInputLayout = rootView.requireViewById(R.id.firstNameLayout)
    val firstNameInput: EditText = rootView.requireViewById(R.id.firstNameInput)
    val lastNameLayout: TextInputLayout = rootView.requireViewById(R.id.lastNameLayout)
    val lastNameInput: EditText = rootView.requireViewById(R.id.lastNameInput)
    val dateOfBirthGroup: View = rootView.requireViewById(R.id.dateOfBirthGroup)
    val dateOfBirthError: TextView = rootView.requireViewById(R.id.dateOfBirthError)
    val moreDataHeadline: View = rootView.requireViewById(R.id.moreDataHeadline)
    val hasBahncardOption: CheckBox = rootView.requireViewById(R.id.hasBahncardOption)
    val saveButton: EosUiButton = rootView.requireViewById(R.id.saveButton)
    val deleteButton: EosUiButton = rootView.requireViewById(R.id.deleteButton)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Only wraps the constructor, so this binding can be made with the same bind call as the
         * others.
         */
        @JvmStatic
        fun bind(view: View) = EosMobJourneyoptionsFragmentContactEditBinding(view)
    }
}
