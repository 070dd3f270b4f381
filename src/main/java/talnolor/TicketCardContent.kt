package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** What a ticket card shows: the ticket's name and a line below it. */
class TicketCardData(val title: String, val description: String?)

/** How a ticket card is drawn; passed along by its callers. */
class TicketCardStyle

/** A ticket as a card: its name, and the line below it in the secondary colour; a disabled card is drawn in its secondary colour throughout. */
@Composable
fun TicketCard(
    ticket: TicketCardData,
    modifier: Modifier,
    enabled: Boolean,
    containerColor: Color,
    contentColor: Color,
    secondaryContentColor: Color,
    borderColor: Color,
) {
    Card(
        modifier,
        colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = if (enabled) contentColor else secondaryContentColor),
        border = BorderStroke(1.dp, borderColor),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(ticket.title)
            ticket.description?.let { Text(it, color = secondaryContentColor) }
        }
    }
}

/** [TicketCard] in composer form, as its restart lambda (TicketCardContentLambda) calls it; the colours are packed Compose colours. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun TicketCardContent(
    ticket: TicketCardData,
    modifier: Modifier,
    enabled: Boolean,
    style: TicketCardStyle,
    containerColor: Long,
    contentColor: Long,
    secondaryContentColor: Long,
    iconColor: Long,
    borderColor: Long,
    composer: Composer,
    changed: Int,
) {
    val body: @Composable () -> Unit = {
        TicketCard(ticket, modifier, enabled, Color(containerColor.toULong()), Color(contentColor.toULong()), Color(secondaryContentColor.toULong()), Color(borderColor.toULong()))
    }
    (body as (Composer, Int) -> Unit)(composer, changed)
}
