/*
 * Holds four composable slots, an enabled flag and a float provider so a composition can re-run
 * ConnectionIconSlots.content with them; each call ignores its own flags and passes the stored
 * change mask, with its lowest bit set, through RecomposeFlags.update.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ContentSlotLambda(
    val first: @Composable () -> Unit,
    val second: @Composable () -> Unit,
    val third: @Composable () -> Unit,
    val fourth: @Composable () -> Unit,
    val enabled: Boolean,
    val valueProvider: Function0<Float>,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        val updatedChanged = RecomposeFlags.update(changed or 1)
        ConnectionIconSlots.content(
            first, second, third, fourth, enabled, valueProvider, composer, updatedChanged
        )
    }
}
