/*
 * The factory packs a title and a copy of the messages into the fragment's arguments; onCreate
 * reads the title back, and Content reads the messages on each composition. Each message is
 * wrapped as a LONG MessageWithVariant, mapped to a message item config with openExternalContent
 * as its link handler, and drawn in one vertically scrolling column of message boxes.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import de.talnolor.utils.toMessageScreenConfig

/**
 * Shows messages in full (MessageType.LONG), each with its external-content button, which opens
 * the linked page.
 */
class MessageDetailsScreen : ComposeFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = requireArguments().getString(ARG_TITLE)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        // The bundle holds an ArrayList (see create), so reading it as ArrayList and casting to
        // List<TableMessage> is unchecked and holds only for arguments set by create.
        @Suppress("UNCHECKED_CAST")
        val messages = BundleCompat.getSerializable(requireArguments(), ARG_MESSAGES, ArrayList::class.java) as List<TableMessage>
        MessageBoxColumn(Modifier.verticalScroll(rememberScrollState())) {
            messages.forEach { message ->
                WrapperLvl4 {
                    MessageItem(MessageWithVariant(message, MessageType.LONG).toMessageScreenConfig(::openExternalContent))
                }
            }
        }
    }

    private fun openExternalContent(content: ExternalContent) {
        // ACTION_VIEW with the parsed URL leaves it to the system to choose which app opens the
        // page.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.url)))
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGES = "messages"

        fun create(title: String, messages: List<TableMessage>) = MessageDetailsScreen().apply {
            // The messages are copied into an ArrayList so that the bundle gets a Serializable
            // list, the class that Content reads back.
            arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGES to ArrayList(messages))
        }
    }
}
