/*
 * Adapts LazyItemScope content to a call that also takes an index, which it ignores.
 */
package talnolor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ComposableLambdaWrapper(val content: @Composable LazyItemScope.() -> Unit) {
    @Composable
    operator fun invoke(rowscope: LazyItemScope, index: Int) {
        content.invoke(rowscope)

    }
}
