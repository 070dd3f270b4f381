/*
 * Behavior is chosen by kind: 0 flags a semantics receiver as a traversal group and returns Unit;
 * any other kind maps an AgreementsResult to a Long.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isTraversalGroup

class ActionFunction(val kind: Int) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                p1 as SemanticsPropertyReceiver
                p1.isTraversalGroup = true
                Unit
            }
            else -> {
                // Loading gives 200L, everything else 0L.
                p1 as AgreementsResult<*>
                when (p1) {
                    is AgreementsResult.Loading<*> ->  200L
                    else -> {
                        0L
                    }
                }
            }
        }
    }
}
