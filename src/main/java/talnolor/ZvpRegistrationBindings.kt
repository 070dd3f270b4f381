package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
    val edtMigrationCode: EditText get() = tilMigrationCode.editText
    val edtPostcode: EditText get() = tilPostcode.editText

    override fun getRoot(): View = rootView

    companion object {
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
    val messageBox: EosUiMessageBox get() = errorMessageBox

    override fun getRoot(): View = errorMessageBox

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean = false) =
            ErrorItemBinding(inflater.inflate(R.layout.eos_mob_zvp__list_item_error, parent, attach) as EosUiMessageBox)
    }
}
