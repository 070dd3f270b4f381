package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A drawable resource id of an icon. */
typealias IconResource = Int

/**
 * The body of a level-3 section row: a leading and a trailing icon button around the title and
 * subtitle. The buttons call their action with the title; they can be focused through
 * [leadingStyle] and [trailingStyle]; a disabled row shows its texts muted and takes no taps.
 */
class SectionLvl3Body(
    private val title: String,
    private val isEnabled: Boolean,
    private val subtitle: String,
    private val leadingAction: (Any?) -> Unit,
    private val trailingAction: (Any?) -> Unit,
    private val leadingIcon: IconResource,
    private val trailingIcon: IconResource,
    private val leadingStyle: FailureHandler,
    private val trailingStyle: FailureHandler,
) : (WrapperScope, Composer, Int) -> Unit {
    override fun invoke(scope: WrapperScope, composer: Composer, changed: Int) = runComposable(composer) { scope.Body() }

    @Composable
    private fun RowScope.Body() {
        IconButton({ leadingAction(title) }, Modifier.focusRequester(leadingStyle), enabled = isEnabled) {
            Image(painterResource(leadingIcon), null, Modifier.size(24.dp))
        }
        val color = if (isEnabled) nxtColors().content.primary else nxtColors().content.muted
        Column(Modifier.weight(1f)) {
            Text(title, color = color, style = nxtTypography().styles.label.large.regular.style)
            if (subtitle.isNotEmpty()) Text(subtitle, color = nxtColors().content.muted, style = nxtTypography().styles.label.medium.regular.style)
        }
        IconButton({ trailingAction(title) }, Modifier.focusRequester(trailingStyle), enabled = isEnabled) {
            Image(painterResource(trailingIcon), null, Modifier.size(24.dp))
        }
    }
}

/**
 * A message in a section: its text (as its variant picks it) on a message background, under the [title] and
 * [subtitle], with the [action] icon at its end.
 */
@Composable
fun SectionLevel3Body(colors: MessageWithVariant, title: String, action: Icon, subtitle: String) {
    Row(Modifier.fillMaxWidth().background(Color(0xFFDCEBFB)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = nxtTypography().styles.label.large.strong.style)
            if (subtitle.isNotEmpty()) Text(subtitle, color = nxtColors().content.muted)
            colors.msgText?.let { Text(it) }
        }
        Image(action, null, Modifier.size(24.dp))
    }
}
