/*
 * Focus predicate that runs a focus search in the stored direction and treats a null result as
 * false.
 */
package talnolor

import androidx.compose.ui.focus.FocusTargetNode

internal class FocusDirectionPredicate(private val direction: Int) : (FocusTargetNode) -> Boolean {
    override fun invoke(focusNode: FocusTargetNode): Boolean {
        return FocusSearchUtils.searchFocus(focusNode, direction) ?: false
    }
}
