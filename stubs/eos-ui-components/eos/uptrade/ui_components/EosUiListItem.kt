/*
 * STAND-IN for the vendor UI kit's list row (eos.uptrade.ui_components, not served by a
 * registry): an icon, a headline, a subtitle, an icon on the right and a checked state (shown as
 * activated); only the
 * members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class EosUiListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The row's icon on the left. */
    class IconView(context: Context) : ImageView(context) {
        fun setIconDrawableRes(resId: Int) = setImageResource(resId)
    }

    val leftIconView: IconView? = IconView(context)
    private val headline = TextView(context)
    private val subtitle = TextView(context)
    private val rightIcon = ImageView(context)

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(leftIconView, LayoutParams(48, 48))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(headline)
        texts.addView(subtitle)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightIconView, LayoutParams(48, 48))
    }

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

    var isChecked: Boolean
        get() = isActivated
        set(value) { isActivated = value }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        headline.isEnabled = enabled
        subtitle.isEnabled = enabled
    }
}
