package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R

/** What a tap on a message box opens. */
object MessageActionFactory {

    /** The screen with the tapped message in full, or with all messages of the tapped group. */
    fun create(presenter: MessagePresenter, activity: FragmentActivity): TalnolorFragment {
        val messages = when (presenter) {
            is MessageWithVariant -> listOf(presenter.message)
            is MessageGroup -> presenter.messages.map { it.message }
        }
        return MessageDetailsScreen.create(activity.getString(R.string.haf_title_messages), messages)
    }
}
