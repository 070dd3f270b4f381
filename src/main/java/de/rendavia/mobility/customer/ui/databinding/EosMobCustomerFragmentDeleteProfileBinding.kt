/*
 * Binds the delete-profile layout: bind keeps the inflated root and finds its delete button by id,
 * throwing if the layout lacks that id.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_customer__fragment_delete_profile. */
class EosMobCustomerFragmentDeleteProfileBinding(private val rootView: View, val btnDelete: EosUiButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = EosMobCustomerFragmentDeleteProfileBinding(view, view.requireViewById(R.id.btnDelete))
    }
}
