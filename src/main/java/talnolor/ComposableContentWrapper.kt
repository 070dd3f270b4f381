/*
 * Composes the screen container for a state and fills it with themed screen content.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComposableContentWrapper(
    state: ScreenState,
    modifier: Modifier,
    theme: ThemeSpec
) {
    ScreenContainer(state, modifier) {
        ScreenContent(theme, state)
    }
}
