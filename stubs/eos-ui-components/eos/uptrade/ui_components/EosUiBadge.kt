/*
 * STAND-IN for the vendor UI kit's badge (eos.uptrade.ui_components, not served by a registry):
 * a row with its text at the right; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

open class EosUiBadge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        gravity = Gravity.END
    }

    fun setRightText(text: CharSequence?) { this.text = text }
}
