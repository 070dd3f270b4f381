/*
 * Binds the profile layout, giving typed access to its avatar, the profile recycler view and the
 * logout button.
 */
package de.rendavia.mobility.customer.ui.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiAvatar
import eos.uptrade.ui_components.EosUiButton

/** Layout eos_mob_customer__fragment_profile. */
class EosMobCustomerFragmentProfileBinding(
    private val rootView: View,
    val avatar: EosUiAvatar,
    val profileRecyclerView: RecyclerView,
    val btnLogout: EosUiButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Lookups run in constructor order and throw on a missing id, so the layout must hold all
         * three views.
         */
        fun bind(view: View) = EosMobCustomerFragmentProfileBinding(
            view,
            view.requireViewById(R.id.avatar),
            view.requireViewById(R.id.profileRecyclerView),
            view.requireViewById(R.id.btnLogout),
        )
    }
}
