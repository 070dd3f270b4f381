/*
 * Callback class whose id picks the action: 0 returns a semantics node's configuration, and any
 * other id sets no properties and returns Unit.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsNode as SemanticsNodeHolder
import androidx.compose.ui.semantics.SemanticsPropertyReceiver as SemanticsScope

class SemanticsAccessor(val id: Int) : Function1<Any, Any> {

    override fun invoke(input: Any): Any {
        return when (id) {
            0    -> (input as SemanticsNodeHolder).config
            else -> {
                // The cast only checks the input type. A wrong type throws ClassCastException.
                input as SemanticsScope
                Unit
            }
        }
    }
}
