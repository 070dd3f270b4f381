package talnolor

import androidx.compose.runtime.Composable

class ComposableLambdaWrapper(val content: ConnectionIcon) {
    @Composable
    operator fun invoke(rowscope: ScopeReceiver, index: Int) {
        content.invoke(rowscope)

    }
}
