/*
 * Binds the connection key layout's switch row, its switch, the key's text and the copy button to
 * typed properties under one root view.
 */
package de.rendavia.mobility.zvp.ui.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.zvp.ui.R
import eos.uptrade.ui_components.EosUiButton

/** View binding of layout eos_mob_zvp__fragment_connection_key. */
class EosMobZvpFragmentConnectionKeyBinding(
    private val rootView: View,
    val switchElement: View,
    val connectionKeySwitch: SwitchCompat,
    val connectionKey: TextView,
    val buttonCopy: EosUiButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * switchElement only has to be a View, while connectionKeySwitch must be a SwitchCompat,
         * or bind fails with a cast error.
         */
        @JvmStatic
        fun bind(view: View) = EosMobZvpFragmentConnectionKeyBinding(
            view,
            view.requireViewById(R.id.switchElement),
            view.requireViewById(R.id.connectionKeySwitch),
            view.requireViewById(R.id.connectionKey),
            view.requireViewById(R.id.buttonCopy),
        )
    }
}
