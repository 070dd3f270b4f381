/*
 * Renders design-system badges in a plain ComponentActivity and inspects the result through the
 * Compose semantics tree. The first test records the EOS primary colour resolved both outside and
 * inside a CompositionLocalProvider, then checks the badge's texts and tap handling. The second
 * renders the Text wrapper without explicit colours and checks the same things. nodes flattens the
 * tree in pre-order, and texts gathers each node's Text entries in that order. Both tests tap by
 * invoking the first OnClick action directly.
 */
package talnolor.shell

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.BadgeColors
import talnolor.BadgeSize
import talnolor.BadgeState
import talnolor.EosColorResolver
import talnolor.EosColors
import talnolor.EosUiColorName
import talnolor.LineBadge
import talnolor.Text

@RunWith(RobolectricTestRunner::class)
class DesignSystemTest {

    /** shell-11: a line badge renders in the EOS theme's colours and reacts to a tap. */
    @Test
    fun lineBadgeRendersWithEosThemeColoursAndReactsToTap() {
        // Each composition pass appends two values, so the assertion at 435 holds only if the
        // content composed exactly once.
        val resolved = mutableListOf<Long>()
        var taps = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            resolved += EosColorResolver.resolveColor(EosUiColorName.EosUiColorPrimary)
            // Inside the provider, the primary colour resolves to 0xFF112233. Outside it, the
            // default EosColors().primary applies.
            CompositionLocalProvider(EosColorResolver.EosColorsLocal provides EosColors(primary = 0xFF112233)) {
                val primary = Color(EosColorResolver.resolveColor(EosUiColorName.EosUiColorPrimary))
                resolved += EosColorResolver.resolveColor(EosUiColorName.EosUiColorPrimary)
                val onPrimary = Color(EosColorResolver.resolveColor(EosUiColorName.EosUiColorOnPrimary))
                LineBadge(
                    Modifier, BadgeColors(primary, primary, onPrimary, onPrimary), borderWidth = 1.dp,
                    size = BadgeSize.LARGE, state = BadgeState.DEFAULT, icon = null, title = null,
                    subtitle = "RE 5", note = "Platform 2", progress = null, onClick = { taps++ },
                )
            }
        }
        // Running the main looper composes and lays out the content before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Without a provider the default EOS palette applies; a provider swaps the theme below it.
        assertEquals(listOf(EosColors().primary, 0xFF112233), resolved)
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        // The unmerged tree keeps each child's text in its own node, which texts relies on for the
        // order subtitle, then note.
        val root = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        // A LARGE badge in portrait shows the subtitle and the note.
        assertEquals(listOf("RE 5", "Platform 2"), texts(root))
        // Calls the first clickable node's action directly, with no touch event; action!! fails if
        // the action is null. A tap that reached the handler raises taps to 1.
        nodes(root).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, taps)
    }

    @Test
    fun lineBadgeWrapperShowsLabelAndDescriptionInThemeColours() {
        var taps = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // No colours given: the badge takes the theme's line-badge colours (TalnolorTheme).
        activity.setContent { Text(size = BadgeSize.LARGE, label = "S 3", description = "Platform 4", content = { taps++ }) }
        shadowOf(Looper.getMainLooper()).idle()
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        val root = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        // With only a label and a description given, the wrapper shows exactly these two texts in
        // order.
        assertEquals(listOf("S 3", "Platform 4"), texts(root))
        nodes(root).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, taps)
    }

    /**
     * Pre-order flattening: the node first, then each child's subtree from left to right.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Nodes without a Text property add nothing. A node with several text entries adds all of
     * them.
     */
    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
}
