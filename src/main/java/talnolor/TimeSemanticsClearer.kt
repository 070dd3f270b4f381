package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Sets a fixed content description for time texts.
 */
class TimeSemanticsClearer : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(node: SemanticsPropertyReceiver) {
        // Every node gets this same literal, whatever time the text shows.
        node.contentDescription = "Time contentDescription"
    }
}
