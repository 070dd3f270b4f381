/*
 * Captures a container's arguments so the composable can be called again later with the same
 * modifier, content slots, shape and colors.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlin.jvm.internal.Lambda

class ParameterizedContentLambda(
    private val modifier: Modifier,
    private val content: Function2<Composer, Int, Unit>,
    private val trailingContent: Function2<Composer, Int, Unit>,
    private val shape: Shape,
    private val startColor: Long,
    private val endColor: Long,
    private val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // Bit 0 is forced on in the captured flags before RecomposeFlags.update runs; the incoming
        // p2 value is not used.
        val combinedFlags = RecomposeFlags.update(changedFlags or 1)
        ContainerComposables.container(modifier, content, trailingContent, shape, startColor, endColor, p1, combinedFlags)
    }
}
