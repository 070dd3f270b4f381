/*
 * Sets one fixed content description on each semantics receiver it is invoked with, so it can
 * serve as a semantics block.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class ContentDescriptionSemantics(private val description: String) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantic: SemanticsPropertyReceiver) {
        semantic.contentDescription = description
    }
}
