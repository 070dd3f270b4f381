/*
 * STAND-IN for the vendor UI kit's payment row (eos.uptrade.ui_components, not served by a
 * registry): an icon, a headline and a check box (view id eos_ui_list_item_payment_checkbox);
 * only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class EosUiListItemPayment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val paymentIcon: ImageView? = ImageView(context)
    private val headline = TextView(context)
    private val checkBox = CheckBox(context).apply {
        id = context.resources.getIdentifier("eos_ui_list_item_payment_checkbox", "id", context.packageName)
    }

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(paymentIcon, LayoutParams(48, 48))
        addView(headline, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(checkBox)
    }

    val headlineText: CharSequence? get() = headline.text

    fun setHeadlineText(text: CharSequence?) {
        headline.text = text
    }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) { checkBox.isChecked = value }
}
