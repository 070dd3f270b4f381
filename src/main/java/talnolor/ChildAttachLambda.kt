/*
 * Run as an effect, it adds child to parent's list of transitions and returns a ChildDetachResult
 * built from the same two transitions.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import androidx.compose.animation.core.Transition

class ChildAttachLambda(
    val parent: Transition<Any>,
    val child: Transition<Any>,
) : Lambda<ChildDetachResult>(1), Function1<EffectScope, ChildDetachResult> {
    override operator fun invoke(scope: EffectScope): ChildDetachResult {
        parent.transitions.add(child)
        return ChildDetachResult(parent, child)
    }
}
