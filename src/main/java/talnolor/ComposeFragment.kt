package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A screen drawn with Compose: its Content, with the bottom navigation (BottomNavigationContent)
 * below it.
 */
abstract class ComposeFragment : TalnolorFragment() {

    @Composable
    abstract fun Content(topPadding: Dp, bottomPadding: Dp)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                Column {
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        Content(0.dp, 0.dp)
                    }
                    defaultDialogConfig(DialogConfig()).footer?.invoke()
                    AnimatedVisibility(visible = true) {
                        BottomNavigationContent(this@ComposeFragment).invoke(this, currentComposer, 0)
                    }
                }
            }
        }

    /** The dialog parts (a footer below the content) of this screen. */
    @Composable
    open fun defaultDialogConfig(defaultConfig: DialogConfig): DialogConfig = defaultConfig

    /** Closes this screen. */
    fun dismiss() = LifecycleScopes.getNavigation(this).goBack()

    /**
     * The bar to draw for state, or null when there is nothing to choose from. A tap on an entry
     * shows its stack, unless it is the current one.
     */
    fun resolveNavigationState(state: BottomNavigationState, composer: Composer): BottomNavigationBar? {
        if (state.entries.isEmpty()) return null
        return BottomNavigationBar(state) { entry ->
            if (entry.tag != state.currentTag && entry is BackstackEntry) {
                LifecycleScopes.getNavigation(this).setStack(entry)
            }
        }
    }
}

/** What a screen shown as dialog draws around its content. */
class DialogConfig(val footer: (@Composable () -> Unit)? = null)
