package talnolor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The notices that a search screen can show (NoticeFactory). */
enum class NoticeType { LOCATION_START_SET, LOCATION_TARGET_SET, CONTACT_PERMISSION }

/** A notice of a search screen: its picture, message, an optional link and close button. */
data class Notice(
    val type: NoticeType,
    @DrawableRes val drawableRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val linkRes: Int? = null,
    val showClose: Boolean = false,
)
