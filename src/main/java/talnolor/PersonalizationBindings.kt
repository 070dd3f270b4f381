/*
 * Binds three inflated layouts to typed view references: each class keeps the layout's root plus
 * the child views found under it by id. The personalisation and dialog bindings take a view that
 * is already inflated through bind, while ListItemBinding.inflate inflates the list item layout
 * itself and then binds it. Every lookup goes through View.requireViewById, a platform method from
 * API level 28 that throws when an id is absent. A binding object therefore exists only once every
 * listed child has been found.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mobility.purchase.ui.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiListItemPayment

/** View binding of layout eos_mob_purchase__fragment_personalization. */
class EosMobPurchaseFragmentPersonalizationBinding(
    private val rootView: View,
    val scrollView: ScrollView,
    val firstNameLayout: TextInputLayout,
    val firstName: EditText,
    val lastNameLayout: TextInputLayout,
    val lastName: EditText,
    val dateOfBirthDayLayout: TextInputLayout,
    val dateOfBirthDay: EditText,
    val dateOfBirthMonthLayout: TextInputLayout,
    val dateOfBirthMonth: EditText,
    val dateOfBirthYearLayout: TextInputLayout,
    val dateOfBirthYear: EditText,
    val dateOfBirthError: TextView,
    val barrierBirthdate: View,
    val genderFemale: Button,
    val genderMale: Button,
    val genderDivers: Button,
    val genderError: TextView,
    val controlMediumGroup: View,
    val controlMediumSelector: EosUiListItemPayment,
    val controlMediumNumberLayout: TextInputLayout,
    val controlMediumNumber: EditText,
    val barrierControlMedium: View,
    val buttonContinue: EosUiButton,
) : ViewBinding {
    /**
     * Returns exactly the view passed to bind, so callers hand it to the fragment as the layout's
     * root.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Arguments are positional and follow the constructor's order; each lookup's type is
         * inferred from the parameter it fills, so the view under an id must be of that
         * parameter's class (for example an EditText for firstName).
         */
        @JvmStatic
        fun bind(view: View) = EosMobPurchaseFragmentPersonalizationBinding(
            view,
            view.requireViewById(R.id.scrollView),
            view.requireViewById(R.id.firstNameLayout),
            view.requireViewById(R.id.firstName),
            view.requireViewById(R.id.lastNameLayout),
            view.requireViewById(R.id.lastName),
            view.requireViewById(R.id.dateOfBirthDayLayout),
            view.requireViewById(R.id.dateOfBirthDay),
            view.requireViewById(R.id.dateOfBirthMonthLayout),
            view.requireViewById(R.id.dateOfBirthMonth),
            view.requireViewById(R.id.dateOfBirthYearLayout),
            view.requireViewById(R.id.dateOfBirthYear),
            view.requireViewById(R.id.dateOfBirthError),
            view.requireViewById(R.id.barrierBirthdate),
            view.requireViewById(R.id.genderFemale),
            view.requireViewById(R.id.genderMale),
            view.requireViewById(R.id.genderDivers),
            view.requireViewById(R.id.genderError),
            view.requireViewById(R.id.controlMediumGroup),
            view.requireViewById(R.id.controlMediumSelector),
            view.requireViewById(R.id.controlMediumNumberLayout),
            view.requireViewById(R.id.controlMediumNumber),
            view.requireViewById(R.id.barrierControlMedium),
            view.requireViewById(R.id.buttonContinue),
        )
    }
}

/** View binding of layout eos_mob_purchase__dialog_control_medium_selection. */
class EosMobPurchaseDialogControlMediumSelectionBinding(
    private val rootView: View,
    val controlMediumList: RecyclerView,
    val saveButton: Button,
) : ViewBinding {
    /**
     * The root of the dialog layout that holds the list and the save button.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Fails with an exception from requireViewById when either controlMediumList or saveButton
         * is missing from the view.
         */
        @JvmStatic
        fun bind(view: View) = EosMobPurchaseDialogControlMediumSelectionBinding(
            view,
            view.requireViewById(R.id.controlMediumList),
            view.requireViewById(R.id.saveButton),
        )
    }
}

/** View binding of layout eos_mob_purchase__list_item_control_medium. */
class ListItemBinding(private val rootView: View, val controlMediumItem: EosUiListItem) : ViewBinding {
    /**
     * The root of one list item, either the inflated item or the parent (see inflate).
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Passing parent lets the item take layout params from it even when attachToParent is
         * false, the usual case for adapter items that the list attaches itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemBinding {
            // With attachToParent true, LayoutInflater.inflate returns parent instead of the
            // item's root, so view and getRoot are then the parent.
            val view = inflater.inflate(R.layout.eos_mob_purchase__list_item_control_medium, parent, attachToParent)
            return ListItemBinding(view, view.requireViewById(R.id.controlMediumItem))
        }
    }
}
