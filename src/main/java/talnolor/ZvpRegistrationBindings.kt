/*
 * Wraps the registration layouts in view bindings. The bind variants look up child views by id
 * with requireViewById, which throws when an id is absent. The inflate variants inflate a layout
 * and cast the result to the single widget it holds. A ViewUtils extension scrolls a ScrollView so
 * that a descendant reaches its top.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.zvp.ui.R
import de.talnolor.ui.view.ErasableEditText
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiMessageBox

// View bindings of the registration screens' layouts.

/** Layout eos_mob_zvp__fragment_registration. */
class EosMobZvpFragmentRegistrationBinding(
    private val rootView: View,
    val tilMigrationCode: ErasableEditText,
    val tilPostcode: ErasableEditText,
    val btnNext: EosUiButton,
) : ViewBinding {
    /**
     * These getters read through on each access, so they return the field's current editText.
     */
    val edtMigrationCode: EditText get() = tilMigrationCode.editText
    val edtPostcode: EditText get() = tilPostcode.editText

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Fails with an exception if any of the three ids is absent from the view.
         */
        fun bind(view: View) = EosMobZvpFragmentRegistrationBinding(
            view,
            view.requireViewById(R.id.tilMigrationCode),
            view.requireViewById(R.id.tilPostcode),
            view.requireViewById(R.id.btnNext),
        )
    }
}

/** Layout eos_mob_zvp__list_item_kvp. */
class KvpItemBinding(val kvpItem: EosUiListItemPayment) : ViewBinding {
    override fun getRoot(): View = kvpItem

    companion object {
        /**
         * With attach true and a non-null parent, LayoutInflater returns the parent itself, so the
         * cast reaches the item view only when attach is false.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            KvpItemBinding(inflater.inflate(R.layout.eos_mob_zvp__list_item_kvp, parent, attach) as EosUiListItemPayment)
    }
}

/** Layout eos_mob_zvp__list_item_divider. */
class DividerItemBinding(val divider: TextView) : ViewBinding {
    override fun getRoot(): View = divider

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DividerItemBinding(inflater.inflate(R.layout.eos_mob_zvp__list_item_divider, parent, attach) as TextView)
    }
}

/** Layout eos_mob_zvp__list_item_error: a message box with details and retry. */
class ErrorItemBinding(val errorMessageBox: EosUiMessageBox) : ViewBinding {
    /**
     * Returns the same instance as errorMessageBox under a second name.
     */
    val messageBox: EosUiMessageBox get() = errorMessageBox

    override fun getRoot(): View = errorMessageBox

    companion object {
        /**
         * Unlike the other inflate helpers, attach defaults to false here.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean = false) =
            ErrorItemBinding(inflater.inflate(R.layout.eos_mob_zvp__list_item_error, parent, attach) as EosUiMessageBox)
    }
}

/** Layout eos_mob_zvp__fragment_contact_data. */
class EosMobZvpFragmentContactDataBinding(private val rootView: View) : ViewBinding {
    /**
     * All lookups run in the constructor, so building the binding fails at once if any id is
     * missing.
     */
    val scrollView: ScrollView = rootView.requireViewById(R.id.scrollView)
    val kvp: EosUiListItemPayment = rootView.requireViewById(R.id.kvp)
    val selectorGenderF: TextView = rootView.requireViewById(R.id.selectorGenderF)
    val selectorGenderM: TextView = rootView.requireViewById(R.id.selectorGenderM)
    val selectorGenderX: TextView = rootView.requireViewById(R.id.selectorGenderX)
    val selectorGenderError: TextView = rootView.requireViewById(R.id.selectorGenderError)
    val tilFirstName: ErasableEditText = rootView.requireViewById(R.id.tilFirstName)
    val tilLastName: ErasableEditText = rootView.requireViewById(R.id.tilLastName)
    val tilEmail: ErasableEditText = rootView.requireViewById(R.id.tilEmail)
    val tilUsername: ErasableEditText = rootView.requireViewById(R.id.tilUsername)
    val edtUsername: EditText get() = tilUsername.editText
    val dateOfBirth: View = rootView.requireViewById(R.id.dateOfBirth)
    val tilDateOfBirthDay: ErasableEditText = rootView.requireViewById(R.id.tilDateOfBirthDay)
    val tilDateOfBirthMonth: ErasableEditText = rootView.requireViewById(R.id.tilDateOfBirthMonth)
    val tilDateOfBirthYear: ErasableEditText = rootView.requireViewById(R.id.tilDateOfBirthYear)
    val edtDateOfBirthDay: EditText get() = tilDateOfBirthDay.editText
    val edtDateOfBirthMonth: EditText get() = tilDateOfBirthMonth.editText
    val edtDateOfBirthYear: EditText get() = tilDateOfBirthYear.editText
    val dateOfBirthError: TextView = rootView.requireViewById(R.id.dateOfBirthError)
    val headlineConfirmations: TextView = rootView.requireViewById(R.id.headlineConfirmations)
    val consentError: TextView = rootView.requireViewById(R.id.consentError)
    val btnNext: EosUiButton = rootView.requireViewById(R.id.btnNext)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobZvpFragmentContactDataBinding(view)
    }
}

/** Scrolls [scrollView] so that [view], somewhere inside it, is at the top. */
fun de.talnolor.utils.ViewUtils.scrollToView(view: View, scrollView: ScrollView) {
    // The view's drawing bounds start out in its own coordinates, including its scroll offset.
    val rect = android.graphics.Rect()
    view.getDrawingRect(rect)
    // Converts the bounds into the ScrollView's coordinates, and the view must be its descendant
    // or this throws. Example: with nothing scrolled, a view 40 px into a child placed 300 px down
    // gives rect.top 340.
    scrollView.offsetDescendantRectToMyCoords(view, rect)
    // ScrollView keeps the target within its scroll range, so a view near the end may not reach
    // the top.
    scrollView.smoothScrollTo(0, rect.top)
}
