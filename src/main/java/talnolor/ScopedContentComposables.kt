package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The view model of a content screen. */
open class ContentViewModel : ViewModel()

/** Moves between the screens of a content flow. */
interface ContentNavigator

val LocalContentViewModel = staticCompositionLocalOf<ContentViewModel?> { null }

val LocalContentNavigator = staticCompositionLocalOf<ContentNavigator?> { null }

object ScopedContentComposables {
    /**
     * [content] with [viewModel] and [navigator] provided to it; a progress indicator in its
     * place while [state] is loading.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ScopedContent(state: ContentState, viewModel: ContentViewModel, navigator: ContentNavigator, content: ComposableBlock) {
        CompositionLocalProvider(LocalContentViewModel provides viewModel, LocalContentNavigator provides navigator) {
            if (state.loading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                (content as @Composable () -> Unit)()
            }
        }
    }

    /** Composer form of [ScopedContent]. */
    fun scopedContent(state: ContentState, viewModel: ContentViewModel, navigator: ContentNavigator, content: ComposableBlock, composer: Composer?, changed: Int) =
        runComposable(composer!!) { ScopedContent(state, viewModel, navigator, content) }
}
