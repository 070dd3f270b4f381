/*
 * Function object that, when invoked on a semantics receiver, sets its content description to the
 * fixed text.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver as SemanticsReceiver
import androidx.compose.ui.semantics.contentDescription

class ClearAndSetTextSemantics(val text: String) :
    Function1<SemanticsReceiver, Unit> {

    override fun invoke(receiver: SemanticsReceiver) {
        receiver.contentDescription = text
    }
}
