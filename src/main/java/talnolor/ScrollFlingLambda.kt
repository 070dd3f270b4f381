/*
 * Handles a two-float fling request by launching a ScrollSemanticsFlingContinuation in the scope
 * returned by z1().
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class ScrollFlingLambda(
    val scrollState: androidx.compose.foundation.gestures.l,
) : Lambda<Any>(2), Function2<Float, Float, Boolean> {

    override fun invoke(x: Float, y: Float): Boolean {
        scrollState.z1().launch(block = ScrollSemanticsFlingContinuation(scrollState, x, y, null))
        // Returns true right after launching, before the fling finishes.
        return true
    }
}
