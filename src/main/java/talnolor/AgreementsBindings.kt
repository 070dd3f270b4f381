/*
 * Hand-written view bindings for the agreements list's rows and its document dialog. The two row
 * bindings inflate their layout and then look up their children, while the dialog binding only
 * wraps a view that is already inflated. Each child is found with requireViewById, which throws
 * when the id is absent, so renaming or removing an id in a layout fails at inflation or binding
 * time.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.agreements.ui.R
import eos.uptrade.ui_components.EosUiMessageBox

// View bindings of the agreements list's rows.

/** Layout eos_mob_agreements__list_item_agreement. */
class AgreementItemBinding(
    private val rootView: View,
    val consentTitle: TextView,
    val consentOptional: TextView,
    val consentSwitch: CompoundButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AgreementItemBinding {
            val view = inflater.inflate(R.layout.eos_mob_agreements__list_item_agreement, parent, attach)
            // With attach true, LayoutInflater returns parent rather than the layout's root, so
            // the ids are then searched in the parent's whole hierarchy.
            return AgreementItemBinding(view, view.requireViewById(R.id.consentTitle), view.requireViewById(R.id.consentOptional), view.requireViewById(R.id.consentSwitch))
        }
    }
}

/** Layout eos_mob_agreements__list_item_agreement_error. */
class AgreementErrorBinding(val messageBox: EosUiMessageBox) : ViewBinding {
    override fun getRoot(): View = messageBox

    companion object {
        /**
         * The cast throws unless the returned view is an EosUiMessageBox, and with attach true the
         * returned view is parent itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AgreementErrorBinding(inflater.inflate(R.layout.eos_mob_agreements__list_item_agreement_error, parent, attach) as EosUiMessageBox)
    }
}

/** Layout eos_mob_agreements__dialog_agreement_document. */
class EosMobAgreementsDialogAgreementDocumentBinding(
    private val rootView: View,
    val title: TextView,
    val content: TextView,
    val progressbar: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobAgreementsDialogAgreementDocumentBinding(
            view, view.requireViewById(R.id.title), view.requireViewById(R.id.content), view.requireViewById(R.id.progressbar),
        )
    }
}
