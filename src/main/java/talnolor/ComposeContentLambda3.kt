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
    private val style: EnterTransition,
    private val contentColor: ExitTransition,
    private val title: String,
    private val callback: @Composable AnimatedVisibilityScope.() -> Unit,
    private val changedFlags: Int
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional: style is the enter transition, contentColor the exit
        // transition and title the animation label. Reordering the fields changes their meaning.
        AnimatedVisibility(
            this.enabledState,
            this.modifier,
            this.style,
            this.contentColor,
            this.title,
            this.callback
        )
    }
}
