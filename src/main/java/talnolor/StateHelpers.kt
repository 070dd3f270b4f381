/*
 * Small Compose runtime helpers that cache a composable lambda in the composer's remembered slot,
 * compare recompose scopes and compute a scaled left shift.
 */
package talnolor

import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.RecomposeScopeImpl

val lock = Any()

/**
 * The shift is (scale % 10) * 3 + 1; for example, scale 12 gives 2 * 3 + 1 = 7, so a value of 1
 * becomes 128.
 */
fun shiftLeftScaled(value: Int, scale: Int): Int = value shl ((scale % 10) * 3 + 1)

// Returns the remembered lambda holder for this slot, creating it on first use, and updates its block
fun rememberState(key: Int, block: ComposableBlock, composer: Composer): ComposableLambdaImpl {
    var remembered = composer.rememberedValue()
    if (remembered === Composer.Empty) {
        remembered = ComposableLambdaImpl(key, block, true)
        composer.updateRememberedValue(remembered)
    }
    val lambda = remembered as ComposableLambdaImpl
    lambda.update(block)
    return lambda
}

fun canMerge(previous: RecomposeScope?, current: RecomposeScope?): Boolean {
    if (previous == null) return true
    // Scopes of any other type never merge, even when they are identical.
    return if (previous is RecomposeScopeImpl && current is RecomposeScopeImpl) {
        !previous.valid || previous == current || previous.anchor == current.anchor
    } else false
}
