/*
 * Sets the semantics property keyed by haf.exe.n to Unit on the receiver.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsSetter : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(node: SemanticsPropertyReceiver) {
        val key = haf.exe.n
        val value = Unit
        node.set(key, value)
    }
}
