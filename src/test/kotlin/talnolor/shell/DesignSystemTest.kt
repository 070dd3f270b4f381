package talnolor.shell

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import talnolor.EosColorResolver
import talnolor.EosColors
import talnolor.EosUiColorName
import talnolor.EosUiTypography

@RunWith(RobolectricTestRunner::class)
class DesignSystemTest {

    @Test
    fun screenTextRendersWithEosThemeColourAndTypography() {
        val resolved = mutableListOf<Long>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            resolved += EosColorResolver.resolveColor(EosUiColorName.EosUiColorPrimary)
            CompositionLocalProvider(EosColorResolver.EosColorsLocal provides EosColors(primary = 0xFF112233)) {
                val primary = EosColorResolver.resolveColor(EosUiColorName.EosUiColorPrimary)
                resolved += primary
                BasicText("Departures", style = EosUiTypography().title1.copy(color = Color(primary)))
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Without a provider the default EOS palette applies; a provider swaps the theme below it.
        assertEquals(listOf(EosColors().primary, 0xFF112233), resolved)
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        val root = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        assertEquals(listOf("Departures"), texts(root))
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { texts(it) }
}
