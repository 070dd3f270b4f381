/*
 * STAND-IN for the vendor UI kit's big sum view (eos.uptrade.ui_components, not served by a
 * registry): a large amount with its label; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

open class EosUiSumBigView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
    }

    /** The amount shown. */
    var label: CharSequence?
        get() = text
        set(value) {
            text = value
        }
}
