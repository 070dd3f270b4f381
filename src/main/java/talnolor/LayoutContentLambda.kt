/*
 * Composable callable that renders LayoutContent with its stored state and callback.
 */
package talnolor

import androidx.compose.runtime.Composable

class LayoutContentLambda(
    val state: ContentState,
    val callback: ContentCallback,
    val flags: Int,
) {

    @Composable
    operator fun invoke() {
        LayoutContent(state, callback)
    }
}
