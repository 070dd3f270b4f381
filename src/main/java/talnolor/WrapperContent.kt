/*
 * Adapter that, within a WrapperScope, renders WrapperComposable with the held state.
 */
package talnolor

import androidx.compose.runtime.Composable

class WrapperContent(private val wrapperState: WrapperState) {
    @Composable
    public fun WrapperScope.invoke() {
        WrapperComposable(
            wrapperState
        )
    }
}
