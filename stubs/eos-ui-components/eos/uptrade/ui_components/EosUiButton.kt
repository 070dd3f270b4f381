/*
 * STAND-IN for the vendor UI kit's button (eos.uptrade.ui_components, not served by a registry):
 * only the members the app calls. While loading it shows "…" and takes no clicks.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

open class EosUiButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    private var label: CharSequence? = null

    @set:JvmName("setLoadingValue")
    var isLoading: Boolean = false
        set(value) {
            if (value == field) return
            field = value
            if (value) {
                label = text
                text = "…"
            } else {
                text = label
            }
            isClickable = !value
        }

    /** The loading state under the setter's name, as the screens call it. */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }
}
