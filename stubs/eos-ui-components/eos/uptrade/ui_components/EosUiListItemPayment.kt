/*
 * STAND-IN for the vendor UI kit's payment row (eos.uptrade.ui_components, not served by a
 * registry): an icon, a headline with its subtitle and description, and a check box (view id
 * eos_ui_list_item_payment_checkbox, in the card form eos_ui_list_item_payment_card_checkbox);
 * only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class EosUiListItemPayment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val paymentIcon: ImageView? = ImageView(context)
    private val headline = TextView(context)
    private val subtitle = TextView(context).apply { visibility = GONE }
    private val description = TextView(context).apply { visibility = GONE }
    private val checkBox = CheckBox(context).apply {
        id = context.resources.getIdentifier("eos_ui_list_item_payment_checkbox", "id", context.packageName)
    }

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(paymentIcon, LayoutParams(48, 48))
        addView(
            LinearLayout(context).apply {
                orientation = VERTICAL
                addView(headline)
                addView(subtitle)
                addView(description)
            },
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f),
        )
        addView(checkBox)
    }

    var headlineText: CharSequence?
        get() = headline.text
        @JvmName("assignHeadlineText") set(value) = setHeadlineText(value)

    fun setHeadlineText(text: CharSequence?) {
        headline.text = text
    }

    var subtitleText: CharSequence?
        get() = subtitle.text
        @JvmName("assignSubtitleText") set(value) = setSubtitleText(value)

    fun setSubtitleText(text: CharSequence?) = subtitle.show(text)

    var descriptionText: CharSequence?
        get() = description.text
        set(value) = description.show(value)

    var paymentImageDrawable: Drawable?
        get() = paymentIcon?.drawable
        @JvmName("assignPaymentImageDrawable") set(value) = setPaymentImageDrawable(value)

    fun setPaymentImageDrawable(drawable: Drawable?) {
        paymentIcon?.setImageDrawable(drawable)
    }

    fun setPaymentImageRes(resId: Int) {
        paymentIcon?.setImageResource(resId)
    }

    private fun TextView.show(value: CharSequence?) {
        text = value
        visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
    }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) { checkBox.isChecked = value }
}
