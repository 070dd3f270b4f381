/*
 * STAND-IN for the vendor UI kit's user card (eos.uptrade.ui_components, not served by a
 * registry): an avatar beside a headline and a subtitle; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

open class EosUiUserCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val avatar = EosUiAvatar(context)
    private val headline = TextView(context)
    private val subtitle = TextView(context)

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(avatar, LayoutParams(96, 96))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(headline)
        texts.addView(subtitle)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    var avatarData: AvatarData?
        get() = avatar.avatarData
        set(value) { avatar.avatarData = value }

    var headlineText: CharSequence?
        get() = headline.text
        set(value) { headline.text = value }

    var subtitleText: CharSequence?
        get() = subtitle.text
        set(value) { subtitle.text = value }
}
