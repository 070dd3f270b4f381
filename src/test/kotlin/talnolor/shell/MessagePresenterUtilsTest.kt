/*
 * Starts the app and pushes a fragment that renders one short table message through
 * MessageBoxGroup. It then reads the Compose semantics tree to check the box's texts and icon
 * description. Invoking the box's click action goes through handleMessageClick, which must push a
 * MessageDetailsScreen showing the full text. The main looper is idled after each navigation step
 * because screen changes and composition are posted rather than run at once.
 */
package talnolor.shell

import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Dp
import de.talnolor.main.TalnolorApp
import de.talnolor.utils.MessageBoxGroup
import de.talnolor.utils.handleMessageClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.ComposeFragment
import talnolor.MessageBoxColumn
import talnolor.MessageDetailsScreen
import talnolor.MessageLevel
import talnolor.MessageType
import talnolor.MessageWithVariant
import talnolor.TableMessage

/** shell-10: a screen lists a short message as a message box; a tap opens the message in full. */
@RunWith(RobolectricTestRunner::class)
class MessagePresenterUtilsTest {

    /** A screen of the app that shows an item's messages, as the journey and board screens do. */
    class MessagesHost : ComposeFragment() {
        @Composable
        override fun Content(topPadding: Dp, bottomPadding: Dp) {
            // Each tap hands the tapped message to handleMessageClick, whose navigation result the
            // test checks.
            MessageBoxColumn { MessageBoxGroup(listOf(MESSAGE)) { handleMessageClick(it) } }
        }
    }

    @Test
    fun messageBoxShowsTextAndIconAndOpensTheMessage() {
        // setup() takes the activity through create, start and resume, so screenNavigation is
        // ready to use.
        val navigation = Robolectric.buildActivity(TalnolorApp::class.java).setup().get().screenNavigation()
        navigation.pushScreen(MessagesHost(), 7)
        idle()

        // Merged semantics fold the box's children into one clickable node; filtering on OnClick
        // together with the code "S1" picks that node, and single() fails if none or several
        // match.
        val box = nodes(navigation.getCurrentScreen()!!).single { it.config.getOrNull(SemanticsActions.OnClick) != null && "S1" in it.texts() }
        // The short variant shows the code and the alternativeText, not the full text.
        assertEquals(listOf("S1", "Track works"), box.texts())
        // The WARNING level gives the box's icon the content description "Warning".
        assertEquals(listOf("Warning"), box.config[SemanticsProperties.ContentDescription])

        // Runs the semantics click action directly instead of dispatching a touch event.
        box.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val details = navigation.getCurrentScreen() as MessageDetailsScreen
        assertEquals("Messages", details.title)
        assertTrue(nodes(details).any { "Track works between A and B until Monday" in it.texts() })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A ComposeView's first child implements ViewRootForTest and exposes the semantics owner; the
     * cast throws if the screen's root view is not a ComposeView.
     */
    private fun nodes(screen: androidx.fragment.app.Fragment): List<SemanticsNode> =
        ((screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Gives an empty list when the node has no Text property.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    companion object {
        /**
         * A SHORT message whose alternativeText differs from its text, so the box and the details
         * screen show different strings.
         */
        val MESSAGE = MessageWithVariant(
            TableMessage(
                code = "S1",
                text = "Track works between A and B until Monday",
                alternativeText = "Track works",
                iconName = "ic_rt_warn",
                level = MessageLevel.WARNING,
            ),
            MessageType.SHORT,
        )
    }
}
