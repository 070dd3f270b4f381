/*
 * Holds every argument of a ContentLayout.render call so the call can be replayed later as a
 * (Composer, Int) lambda. Each invocation renders with the stored values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposeContentLambda(
    private val state: ContentState,
    private val visible: Boolean,
    private val onDismiss: () -> Unit,
    private val style: ContentStyle,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val content: (Composer, Int) -> Unit,
    private val expanded: Boolean,
    private val colors: ContentColors,
    private val padding: ContentPadding,
    private val changed: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        // The incoming force value is not used. The stored change flags get their lowest bit set
        // before updateChangedFlags, so stored flags of 4 are passed on as 5.
        ContentLayout.render(state, visible, onDismiss, style, modifier, enabled, content, expanded, colors, padding, composer, updateChangedFlags(changed or 1))
    }
}
