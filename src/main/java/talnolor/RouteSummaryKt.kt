/*
 * Draws a route summary card as a vertical stack. At the top are the line icon, an optional
 * message badge, header and departure messages, and departure details. An optional block of extra
 * messages follows. Last come the arrival section, optional footer messages and a clickable title
 * row with an optional line badge. The top section's height is capped relative to the measured
 * width of the outer column. Every message tap, whether on a single message or through the badge,
 * reports a list through onMessageClicked, and only the title row triggers onDetailsButtonClicked.
 */
package talnolor

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.talnolor.utils.UiText
import okhttp3.internal.platform.Platform

@Composable
fun SummaryScope.RouteSummary(
    startIcon: StartIcon,
    styledLine: StyledLine,
    departureLocation: String,
    departureTime: TimeValue,
    departureStatus: TimeStatus?,
    departureLocationMessages: List<TripMessage>,
    arrivalLocation: String,
    arrivalTime: TimeValue,
    arrivalStatus: TimeStatus?,
    arrivalLocationMessages: List<TripMessage>,
    platform: Platform?,
    title: UiText?,
    subtitle: de.talnolor.utils.Text.FromString?,
    lineBadge: LineBadge?,
    messageBadge: MessageBadge?,
    extraMessages: ArrayList<TripMessage>?,
    headerMessages: List<TripMessage>,
    footerMessages: List<TripMessage>,
    onMessageClicked: (List<TripMessage>) -> Unit,
    onDetailsButtonClicked: () -> Unit,
) {
    SummaryContainer {
        // Outer column width in dp, unspecified until the first measurement; because it is held in
        // state, a change recomposes the top section with a new cap.
        val availableWidth = rememberState {
            mutableStateOf(Dp.Unspecified)
        }
        val density = LocalDensity.current
        Column(Modifier.onSizeChanged {
            // Pixels to dp with the current density, e.g. 1080 px at density 3 gives 360 dp.
            availableWidth.value = with(density) { it.width.toDp() }
        }) {
            // Cap is 75 % of the width: 360 dp wide allows at most 270 dp. While the width is
            // still unspecified, the product is unspecified, so the first layout has no cap.
            Column(
                modifier = Modifier.heightIn(max = availableWidth.value * 0.75f)
            ) {
                Row(
                    modifier = Modifier.padding(top = Res.dimen.stylekit_ph_small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StyledLineIcon(
                        styledLine = styledLine,
                        startIcon = startIcon,
                        modifier = Modifier.padding(end = Res.dimen.stylekit_pw_small)
                    )
                    // No badge area at all when messageBadge is null.
                    if (messageBadge != null) {
                        BadgedBox(
                            badge = {
                                if (messageBadge.badgeCount > 0) Badge {
                                    Text(
                                        text = messageBadge.badgeCount.toString(),
                                    )
                                }
                            },
                        ) {
                            MessageBadgeButton(
                                enabled = messageBadge.messages.isNotEmpty(),
                                onClick = { onMessageClicked(messageBadge.messages) }
                            )
                        }
                    }
                }
                // weight with fill = false lets the column shrink when space is short without
                // stretching it; user scrolling is disabled, so overflowing content cannot be
                // scrolled into view.
                Column(
                    modifier = Modifier.weight(1f, fill = false).padding(vertical = Res.dimen.stylekit_ph_small).verticalScroll(
                        enabled = false,
                        state = ScrollState(0)
                    ),
                    verticalArrangement = Arrangement.spacedBy(Res.dimen.stylekit_gv_small),
                ) {
                    // Header messages precede departure messages; each tap reports only the tapped
                    // message, wrapped in a list.
                    headerMessages.forEach { message ->
                        Message(
                            message = message,
                            footer = false,
                            onClick = { onMessageClicked(listOf(it)) }
                        )
                    }
                    departureLocationMessages.forEach { message ->
                        Message(
                            message = message,
                            footer = false,
                            onClick = { onMessageClicked(listOf(it)) }
                        )
                    }
                    LocationInfo(
                        time = departureTime,
                        displayPrefix = true,
                        status = departureStatus,
                        location = departureLocation,
                        platform = platform,
                    )
                }
            }
            // Extra messages sit between departure and arrival, with a divider, only when the list
            // is non-null and non-empty.
            if (!extraMessages.isNullOrEmpty()) {
                RouteDivider()
                Column(
                    modifier = Modifier.weight(1f, fill = false).padding(vertical = Res.dimen.stylekit_ph_small).verticalScroll(
                        enabled = false,
                        state = ScrollState(0)
                    ),
                    verticalArrangement = Arrangement.spacedBy(Res.dimen.stylekit_gv_small),
                ) {
                    extraMessages.forEach { message ->
                        Message(
                            message = message,
                            footer = false,
                            onClick = { onMessageClicked(listOf(it)) }
                        )
                    }
                }
            }
            // Arrival, footer and title share one weighted column, so they shrink together as a
            // group.
            Column(
                modifier = Modifier.weight(1f, fill = false),
            ) {
                Column(
                    modifier = Modifier.weight(1f, fill = false).padding(vertical = Res.dimen.stylekit_ph_small).verticalScroll(state = ScrollState(0), enabled = false),
                    verticalArrangement = Arrangement.spacedBy(Res.dimen.stylekit_gv_small),
                ) {
                    // Uses the same platform as departure; arrival details come before arrival
                    // messages, the reverse of the departure order.
                    LocationInfo(
                        time = arrivalTime,
                        displayPrefix = true,
                        status = arrivalStatus,
                        location = arrivalLocation,
                        platform = platform,
                    )
                    arrivalLocationMessages.forEach { message ->
                        Message(
                            message = message,
                            footer = false,
                            onClick = { onMessageClicked(listOf(it)) }
                        )
                    }
                }
                if (footerMessages.isNotEmpty()) {
                    RouteDivider()
                    Column(
                        modifier = Modifier.weight(1f, fill = false).padding(vertical = Res.dimen.stylekit_ph_small).verticalScroll(
                            enabled = false,
                            state = ScrollState(0)
                        ),
                        verticalArrangement = Arrangement.spacedBy(Res.dimen.stylekit_gv_small),
                    ) {
                        // The only list rendered with footer = true.
                        footerMessages.forEach { message ->
                            Message(
                                message = message,
                                footer = true,
                                onClick = { onMessageClicked(listOf(it)) }
                            )
                        }
                    }
                }
                // The title row's divider passes true; every other divider uses the default.
                RouteDivider(true)
                // Title, subtitle and badge form one click target for onDetailsButtonClicked.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable(onClick = onDetailsButtonClicked)
                ) {
                    // Takes the remaining width, so the line badge sits at the end of the row.
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        title?.let {
                            Text(
                                text = it,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        subtitle?.let { Text(text = it) }
                    }
                    if (lineBadge != null) {
                        // Only a SubLineBadge supplies a realtime flag; any other badge is drawn
                        // with realtime false.
                        if (lineBadge is SubLineBadge) {
                            LineBadgeIcon(lineBadge = lineBadge, realtime = lineBadge.realtime)
                        } else LineBadgeIcon(lineBadge = lineBadge, realtime = false)
                    }
                }
            }
        }
    }
}
