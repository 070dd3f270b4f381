/*
 * Renders a fixed list of composable blocks in list order whenever the instance is invoked from
 * composition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReusableComposeNode
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.ui.node.ComposeUiNode

class ComposeContentList(val contentBlocks: List<@Composable () -> Unit>) {

    // Each block is emitted into its own virtual layout node.
    @Composable
    operator fun invoke() {
        contentBlocks.forEach { content ->
            val compositeKeyHash = currentCompositeKeyHash
            ReusableComposeNode<ComposeUiNode, Applier<Any>>(
                factory = ComposeUiNode.VirtualConstructor,
                update = { set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash) },
                content = content,
            )
        }
    }
}
