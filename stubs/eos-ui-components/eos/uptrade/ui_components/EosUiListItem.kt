/*
 * STAND-IN for the vendor UI kit's list row (eos.uptrade.ui_components, not served by a
 * registry): an icon, an avatar, a headline (android:text), a subtitle, an icon on the right and a
 * checked state (shown as activated, or by a switch at the end of a row that the layout makes
 * android:checkable), a text at its end (a picked value or a stop's distance); only the members the
 * app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

open class EosUiListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The row's icon on the left. */
    class IconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
        fun setIconDrawableRes(resId: Int) = setImageResource(resId)
    }

    val leftIconView: IconView? = IconView(context)
    private val headline = TextView(context)
    private val subtitle = TextView(context)
    private val rightIcon = ImageView(context)
    private val rightText = TextView(context)

    /** The row's switch, where the row is checkable. */
    val switch: SwitchCompat? = if (attrs?.getAttributeBooleanValue(ANDROID, "checkable", false) == true) SwitchCompat(context) else null

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(leftIconView, LayoutParams(48, 48))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(headline)
        texts.addView(subtitle)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightText)
        addView(rightIconView, LayoutParams(48, 48))
        subtitle.id = resources.getIdentifier("eos_ui_list_item_subtitle", "id", context.packageName)
        attrs?.getAttributeResourceValue(ANDROID, "text", 0)?.takeIf { it != 0 }?.let { headline.setText(it) }
        switch?.let { addView(it) }
    }

    /** The row's avatar, put in front of the texts when it is first asked for. */
    val avatarView: EosUiAvatar? by lazy { EosUiAvatar(context).also { addView(it, 1, LayoutParams(48, 48)) } }

    /** The row's icon on the right (chevron, external link). */
    val rightIconView: ImageView?
        get() = rightIcon

    @set:JvmName("setHeadlineTextValue")
    var headlineText: CharSequence?
        get() = headline.text
        set(value) { headline.text = value }

    @set:JvmName("setSubtitleTextValue")
    var subtitleText: CharSequence?
        get() = subtitle.text
        set(value) { subtitle.text = value }

    fun setHeadlineText(text: CharSequence?) {
        headlineText = text
    }

    fun setSubtitleText(text: CharSequence?) {
        subtitleText = text
    }

    /** The text at the end of the row (a picked value). */
    fun setRightText(text: CharSequence?) {
        rightText.text = text
    }

    /** A price row's amount, shown at the end of the row. */
    fun setLabel(text: CharSequence?) = setRightText(text)

    /** A stop row's distance, shown at the end of the row. */
    var distanceText: CharSequence?
        get() = rightText.text
        set(value) = setRightText(value)

    /** While loading the row takes no taps. */
    var isLoading: Boolean = false
        set(value) {
            field = value
            alpha = if (value) 0.5f else 1f
        }

    @set:JvmName("setCheckedValue")
    var isChecked: Boolean
        get() = switch?.isChecked ?: isActivated
        set(value) {
            switch?.isChecked = value
            isActivated = value
        }

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        headline.isEnabled = enabled
        subtitle.isEnabled = enabled
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
