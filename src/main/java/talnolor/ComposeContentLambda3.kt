/*
 * Holds the arguments for an AnimatedVisibility call so the call can run later as a composable.
 * invoke passes the stored transition state, modifier, transitions, label and content through
 * unchanged.
 */
package talnolor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ComposeContentLambda3(
    private val enabledState: MutableTransitionState<Boolean>,
    private val modifier: Modifier,
    private val enter: EnterTransition,
    private val exit: ExitTransition,
    private val label: String,
    private val content: @Composable AnimatedVisibilityScope.() -> Unit,
    private val changedFlags: Int
) {
    /**
     * This must run inside a composition. Changing enabledState's targetState animates the content
     * in or out with the stored transitions.
     */
    @Composable
    operator fun invoke() {
        // Arguments are positional, so reordering the fields changes their meaning.
        AnimatedVisibility(
            this.enabledState,
            this.modifier,
            this.enter,
            this.exit,
            this.label,
            this.content
        )
    }
}
