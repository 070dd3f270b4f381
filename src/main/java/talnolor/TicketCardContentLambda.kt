/*
 * Replays one ticket card composable call with the arguments captured when it was first made, so
 * Compose can rerun that call alone on recomposition. The changed value passed in is not used; the
 * captured bits are.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class TicketCardContentLambda(
    private val ticket: TicketCardData,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val style: TicketCardStyle,
    private val containerColor: Long,
    private val contentColor: Long,
    private val secondaryContentColor: Long,
    private val iconColor: Long,
    private val borderColor: Long,
    private val changedBits: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The captured changed bits get bit 0 set before updateChangedFlags, so a captured 6 goes
        // in as 7.
        TicketCardContent(
            ticket,
            modifier,
            enabled,
            style,
            containerColor,
            contentColor,
            secondaryContentColor,
            iconColor,
            borderColor,
            composer,
            updateChangedFlags(changedBits or 1),
        )
    }
}
