package talnolor

import kotlin.jvm.internal.Ref

/**
 * Stores in [result] each node whose s and t flags are both set; always returns true.
 */
class ValidSelectionCapture(
    private val result: Ref.ObjectRef<f8d>
) : (f8d) -> Boolean {
    override fun invoke(node: f8d): Boolean {
        if (node.s && node.t) {
            // Each later matching node overwrites the earlier one, so the last match remains.
            result.element = node
        }
        return true
    }
}
