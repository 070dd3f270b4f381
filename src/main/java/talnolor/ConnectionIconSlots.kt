/*
 * Lays out four icon slots in a row, with a short accent bar under them whose position follows a
 * fraction from 0 to 1, and fades the whole block when it is disabled. `content` is the
 * composer-form entry and only runs `Content` inside `runComposable`.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

object ConnectionIconSlots {
    /**
     * Four icons side by side, faded when not [enabled], with a bar under them that stands at the
     * place [valueProvider] gives (0 under the first icon, 1 under the last).
     */
    @Composable
    fun Content(
        first: @Composable () -> Unit,
        second: @Composable () -> Unit,
        third: @Composable () -> Unit,
        fourth: @Composable () -> Unit,
        enabled: Boolean,
        valueProvider: () -> Float,
    ) {
        // Each slot is the icon size plus 8 dp, and the bar is exactly one slot wide, so it can
        // sit directly under any single icon.
        val slot = Dimens.size + 8.dp
        // The alpha is set on the column, so the bar fades along with the icons.
        Column(Modifier.alpha(if (enabled) 1f else 0.4f)) {
            Row {
                listOf(first, second, third, fourth).forEach { icon ->
                    Box(Modifier.size(slot), contentAlignment = Alignment.Center) { icon() }
                }
            }
            // The offset is slot × 3 × the clamped fraction. For example, 0.5 puts the bar's left
            // edge 1.5 slots in, between the second and third icons, and 1 puts it under the
            // fourth. Values outside 0..1 are clamped, so the bar never leaves the row.
            Box(
                Modifier.offset(x = slot * 3 * valueProvider().coerceIn(0f, 1f)).size(slot, 2.dp)
                    .background(nxtColors().accent)
            )
        }
    }

    /** Composer form of [Content]. */
    fun content(
        first: @Composable () -> Unit,
        second: @Composable () -> Unit,
        third: @Composable () -> Unit,
        fourth: @Composable () -> Unit,
        enabled: Boolean,
        valueProvider: () -> Float,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) { Content(first, second, third, fourth, enabled, valueProvider) }
}
