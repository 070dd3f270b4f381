/*
 * Crossfades between the states of a `Transition` by drawing each state that is still on screen as
 * a stacked layer whose alpha animates toward 1 for the target state and toward 0 for all others.
 * A list tracks which states are shown. A map caches one composable lambda per state. Both are
 * rebuilt whenever the target is new, and pruned to the target alone once the transition settles.
 * `BooleanCrossfade` drives the same path from a nullable `Boolean`.
 */
package talnolor

import androidx.collection.mutableScatterMapOf
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun <T> CrossfadeContent(
    transition: Transition<T>,
    modifier: Modifier = Modifier,
    animationSpec: FiniteAnimationSpec<Float>,
    contentKey: (T) -> Any? = { it },
    content: @Composable (T) -> Unit
) {
    // The list starts with the current state, so the first frame draws it at full alpha.
    val states = remember { mutableStateListOf<T>().apply { add(transition.currentState) } }
    val data = remember { mutableScatterMapOf<T, @Composable () -> Unit>() }
    if (transition.currentState == transition.targetState) {
        // Once the transition has settled, drop every state except the target
        if (states.size != 1 || states[0] != transition.targetState) {
            states.removeAll { it != transition.targetState }
            // After pruning, the map is empty, so the block below runs. The target matches its own
            // key, is replaced in place, and gets a fresh lambda as the only layer.
            data.clear()
        }
    }
    if (!data.containsKey(transition.targetState)) {
        // A state whose key equals the target's key is swapped in place rather than appended. For
        // example, with states [A], a target B with a new key gives [A, B], while a target A2 with
        // A's key gives [A2].
        val replaceIndex = states.indexOfFirst { contentKey(it) == contentKey(transition.targetState) }
        if (replaceIndex == -1) {
            states.add(transition.targetState)
        } else {
            states[replaceIndex] = transition.targetState
        }
        data.clear()
        // All lambdas are recreated, not just the new one, so each one captures the current
        // `states` contents.
        for (i in 0 until states.size) {
            val state = states[i]
            data[state] = {
                val alpha by transition.animateFloat(transitionSpec = { animationSpec }) {
                    // Each layer compares against its own captured state, so exactly the layers
                    // equal to the target fade in.
                    if (it == state) 1f else 0f
                }
                Box(Modifier.graphicsLayer { this.alpha = alpha }) {
                    content(state)
                }
            }
        }
    }
    Box(modifier) {
        for (i in 0 until states.size) {
            val state = states[i]
            // Keying by `contentKey` keeps each layer's composition attached to its state when the
            // list is rewritten.
            key(contentKey(state)) {
                data[state]?.invoke()
            }
        }
    }
}

@Composable
fun BooleanCrossfade(
    value: Boolean?,
    modifier: Modifier = Modifier,
    animationSpec: FiniteAnimationSpec<Float>,
    label: String = "Crossfade",
    content: @Composable (Boolean?) -> Unit
) {
    // Uses the default identity `contentKey`, so `true`, `false` and `null` each get their own
    // layer.
    val transition = updateTransition(value, label)
    CrossfadeContent(
        transition = transition,
        modifier = modifier,
        animationSpec = animationSpec,
        content = content
    )
}
