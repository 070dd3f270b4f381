/*
 * Sets the semantics property SemanticsProperties.f_2 to Unit on each receiver it is applied to.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class SemanticsLambda : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semanticsScope: SemanticsPropertyReceiver) {
        val key = SemanticsProperties.f_2
        Unit.also { semanticsScope.set(key, it) }
    }
}
