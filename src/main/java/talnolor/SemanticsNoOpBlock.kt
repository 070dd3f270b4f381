/*
 * Semantics block that leaves the receiver's semantics properties untouched.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsNoOpBlock : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = Unit
}
