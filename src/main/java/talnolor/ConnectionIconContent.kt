@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The composable lambdas that decompiled bodies remember in their composer's slot. */
object ComposableLambdas {
    /** The lambda remembered in the current slot of [composer], created under [key] on first use and given [block] each time. */
    fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda {
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = ComposableLambdaImpl(key, true, block)
            composer.updateRememberedValue(remembered)
        }
        return (remembered as ComposableLambdaImpl).also { it.update(block) }
    }
}

/** The square frame that an icon is drawn in. */
object IconFrame {
    val defaultSize = 24.dp

    /** [content] centred in a frame of [defaultSize]. */
    @Composable
    fun Frame(content: @Composable () -> Unit) {
        Box(Modifier.size(defaultSize), contentAlignment = Alignment.Center) { content() }
    }

    /** Composer form of [Frame]: [content] is the frame's content in composer form. */
    @Suppress("UNCHECKED_CAST")
    fun Frame(content: Any, composer: Composer, changed: Int) {
        val body = content as (Composer, Int) -> Unit
        runComposable(composer) { Frame { slot(body) } }
    }
}

/** Runs a slot's content given in composer form. */
@Composable
fun slot(content: (Composer, Int) -> Unit) = content(androidx.compose.runtime.currentComposer, 0)

/** What an icon stands for while it is drawn (see [ConnectionIconContent.render]). */
class IconState

/** An icon's content: [content] with the slot [options] laid over it. */
class ConnectionIconContent(private val content: @Composable () -> Unit, private val options: ConnectionIcon) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        runComposable(composer) {
            Box(contentAlignment = Alignment.Center) {
                content()
                slot(options)
            }
        }
    }

    companion object {
        /** The icon slot [owner] drawn for [state]. */
        @JvmStatic
        fun render(state: IconState, owner: ConnectionIcon, composer: Composer, changed: Int) {
            runComposable(composer) { IconFrame.Frame { slot(owner) } }
        }
    }
}
