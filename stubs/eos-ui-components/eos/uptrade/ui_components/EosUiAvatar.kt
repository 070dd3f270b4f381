/*
 * STAND-IN for the vendor UI kit's avatar (eos.uptrade.ui_components, not served by a registry):
 * initials or an icon; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class EosUiAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    @set:JvmName("setAvatarDataValue")
    var avatarData: AvatarData? = null
        set(value) {
            field = value
            value?.let(::setAvatarData)
        }

    fun setAvatarData(data: AvatarData) {
        text = (data as? AvatarData.Initials)?.initials
        if (data is AvatarData.IconRes) setCompoundDrawablesWithIntrinsicBounds(data.resId, 0, 0, 0)
    }
}
