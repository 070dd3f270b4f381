/*
 * Binds the selection layout's list and next button; bind looks both up under the root view and
 * throws when either id is missing, and getRoot returns that root.
 */
package de.rendavia.mobility.zvp.ui.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.zvp.ui.R
import eos.uptrade.ui_components.EosUiButton

/** View binding of layout eos_mob_zvp__fragment_kvp_selection. */
class EosMobZvpFragmentKvpSelectionBinding(private val rootView: View, val kvpList: RecyclerView, val btnNext: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = EosMobZvpFragmentKvpSelectionBinding(view, view.requireViewById(R.id.kvpList), view.requireViewById(R.id.btnNext))
    }
}
