/*
 * STAND-IN for the vendor UI kit's search field (eos.uptrade.ui_components, not served by a
 * registry): a text field for the query; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

open class EosUiSearchField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val editText: EditText = EditText(context, attrs).apply { id = NO_ID }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
