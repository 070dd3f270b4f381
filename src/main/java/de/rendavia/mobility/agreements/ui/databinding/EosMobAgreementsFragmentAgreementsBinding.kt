/*
 * Holds the agreements fragment's root view and its recycler view; bind looks the recycler up by
 * id and throws if the layout has no such view.
 */
package de.rendavia.mobility.agreements.ui.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.agreements.ui.R

/** Layout eos_mob_agreements__fragment_agreements. */
class EosMobAgreementsFragmentAgreementsBinding(private val rootView: View, val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobAgreementsFragmentAgreementsBinding(view, view.requireViewById(R.id.recyclerView))
    }
}
