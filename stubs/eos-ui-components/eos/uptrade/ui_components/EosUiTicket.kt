/*
 * STAND-IN for the vendor UI kit's ticket card (eos.uptrade.ui_components, not served by a
 * registry): state, headline, subtitle, validity progress and an avatar; only the members the
 * app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

open class EosUiTicket @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    enum class TicketState { UPCOMING, ACTIVE, EXPIRED, DOWNLOADING, DOWNLOAD_FAILED, IN_USE_ON_OTHER_DEVICE }

    /** The holder's avatar: initials or an icon, with an accessory text. */
    class Avatar(context: Context) : TextView(context) {
        var avatarData: AvatarData? = null
            set(value) {
                field = value
                text = (value as? AvatarData.Initials)?.initials
                if (value is AvatarData.IconRes) setCompoundDrawablesWithIntrinsicBounds(value.resId, 0, 0, 0)
            }
        private var accessoryType = 0
        private var accessoryText: CharSequence? = null

        fun setAccessoryViewType(type: Int) { accessoryType = type }

        fun setAccessoryViewText(text: CharSequence?) { accessoryText = text }
    }

    private val avatar = Avatar(context)
    private val state = TextView(context)
    private val headline = TextView(context)
    private val subtitle = TextView(context)
    private val progressText = TextView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    var ticketState: TicketState? = null
        private set

    init {
        orientation = VERTICAL
        isClickable = true
        listOf(avatar, state, headline, subtitle, progressText, progressBar).forEach { addView(it) }
    }

    fun setTicketState(value: TicketState) {
        ticketState = value
        state.text = value.name
    }

    fun setHeadlineText(text: CharSequence?) { headline.text = text }

    fun getHeadlineText(): CharSequence = headline.text

    fun setSubtitleText(text: CharSequence?) { subtitle.text = text }

    fun setSubtitleMaxLines(lines: Int) { subtitle.maxLines = lines }

    fun setProgressbarText(text: CharSequence?) { progressText.text = text }

    fun setProgress(progress: Int) { progressBar.progress = progress }

    fun setProgressMaximum(max: Int) { progressBar.max = max }

    fun setAvatarData(data: AvatarData) { avatar.avatarData = data }

    fun getAvatar(): Avatar = avatar
}
