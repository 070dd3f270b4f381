/*
 * A two-argument composable lambda that calls Dimens.Content again with its captured arguments,
 * the given Composer, and the stored flags with bit 1 set, passed through updateChangedFlags.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class SearchBarContentLambda(
    val onAvailable: () -> Unit,
    val modifier: Modifier,
    val baseRate: PriceSource,
    val style: SurfaceStyle,
    val sentBytesCount: Long,
    val fullRequestBytes: Long,
    val errorHint: SortErrorHint,
    val slot: ContentSlot,
    val flags: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // The Int argument is not used, because the changed flags come only from the captured
        // value.
        Dimens.Content(
            onAvailable,
            modifier,
            baseRate,
            style,
            sentBytesCount,
            fullRequestBytes,
            errorHint,
            slot,
            p1,
            updateChangedFlags(flags or 1)
        )
    }
}
