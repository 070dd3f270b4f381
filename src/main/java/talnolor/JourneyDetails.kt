/*
 * Renders the journey-details screen: thin composables place prepared body composables inside
 * canvas, section, list or sheet containers, and a header composable builds the bottom-sheet title
 * bar. StopEntries walks the stop slices in order and derives each row's display state from the
 * slice and its neighbours: whether it lies in the travelled section, whether it is the boarding
 * or leaving stop, highlighting, pearl sizes and colours, and spoken description. buildTimeLabel
 * picks arrival or departure and formats it according to the realtime display mode read from
 * MainConfig.instance at call time.
 */
package talnolor

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.get
import de.talnolor.utils.icon
import de.talnolor.utils.toMessageboxSmallConfig
import androidx.compose.ui.graphics.Color

@Composable
fun RouteCanvas(
    scope: ReadOnlyKeyStore
) {
    scope.CanvasLvl2 {
        CanvasItem {
            RouteCanvasBody()
        }
    }
}

@Composable
fun JourneyDetailsContent(
    scope: ReadOnlyKeyStore,
    position: Int?,
    enabled: Boolean,
    items: List<*>,
    onClick: () -> Unit,
    messageClickHandler: MessageClickHandler
) {
    scope.CanvasLvl2 {
        JourneyDetailsContentBody(items, messageClickHandler, position, enabled, onClick)
    }
}

@Composable
fun ErrorSheet(
    scope: SheetScope,
    state: JourneyDetailsState,
    error: Throwable?,
    position: Int?,
    enabled: Boolean,
    offset: Float,
    items: List<*>,
    secondaryItems: List<*>,
    message: MessageWithVariant,
    messageClickHandler: MessageClickHandler,
    onClick: () -> Unit
) {
    DetailsSheetLayout {
        ErrorSheetBody(scope, enabled, onClick, offset, state, error, position, secondaryItems, messageClickHandler, items, message)
    }
}

@Composable
fun RouteBottomSheet(
    onNavigateBack: () -> Unit,
    onClick: () -> Unit
) {
    // Keyed on onClick, so the wrapper lambda, and with it the clickable modifier's handler, is
    // only rebuilt when a different onClick is passed in.
    val onHeaderClick = remember(onClick) { { onClick() } }

    val modifier = Modifier.clickable(onClick = onHeaderClick)

    HeaderBar(
        viewType = HeaderViewType.BOTTOM_SHEET,
        modifier = modifier,
        titleText = stringResource(R.string.nxt_dashboard_flyout_header_route),
        navIcon = painterResource(R.drawable.nxt_chevron_left),
        onNavClick = onNavigateBack,
        navContentDescription = stringResource(R.string.nxt_a11y_button_back)
    )
}

@Composable
fun ReadOnlyKeyStore.JourneyDetailsRoute(
    stopSlices: List<StopSlice>,
    zn: Color?,
    messageClickHandler: MessageClickHandler
) {
    CanvasList {
        StopEntries(stopSlices, zn, messageClickHandler)
    }
}

@Composable
fun JourneyInfoBox(
    scope: ReadOnlyKeyStore,
    title: String?,
    subtitle: String?,
    icon: Icon?,
    messages: List<*>,
    message: MessageWithVariant?,
    messageClickHandler: MessageClickHandler
) {
    scope.CanvasSection {
        JourneyInfoBoxBody(messages, message, title, icon, subtitle, messageClickHandler)
    }
}

@Composable
fun StopEntries(
    slices: List<StopSlice>,
    zn: Color?,
    messageClickHandler: MessageClickHandler
) {
    slices.forEachIndexed { index, slice ->
        val context = LocalContext.current
        // A stop in the section whose neighbour lies outside it is where the user boards or leaves
        val isEntry = slice.inSection && slices.getOrNull(index - 1)?.inSection == false
        val inSection = slice.inSection
        // getOrNull yields null past either end, and null == false is false, so the first slice
        // can never be an entry and the last slice can never be an exit by this rule.
        val isExit = inSection && slices.getOrNull(index + 1)?.inSection == false
        val dimmed = !inSection
        val state = slice.progress.state
        // Only stops inside the section can be highlighted, and only while the vehicle is at them
        // (CURRENT) or heading to them (APPROACHING).
        val highlighted = inSection && (state == StopProgressState.CURRENT || state == StopProgressState.APPROACHING)
        val primaryInfo = slice.primaryInfo
        val primaryStyled = primaryInfo?.styledText?.let { annotatedText(it) }
        // The info texts are still resolved for stops outside the section, but they are dropped
        // here, so those rows show no primary or secondary info.
        val primaryText = if (inSection) primaryStyled else null
        val primaryDescription = primaryInfo?.descriptionText?.get()
        val primaryDescriptionText = if (inSection) primaryDescription else null
        val secondaryInfo = slice.secondaryInfo
        val secondaryStyled = secondaryInfo?.styledText?.let { annotatedText(it) }
        val secondaryText = if (inSection) secondaryStyled else null
        val secondaryDescription = secondaryInfo?.descriptionText?.get()
        val secondaryDescriptionText = if (inSection) secondaryDescription else null
        val arrivalLabel = buildTimeLabel(slice, context, false)
        val departureLabel = buildTimeLabel(slice, context, true)
        // The index 0 check comes first, so a single-slice list gets START rather than END.
        val pearlPosition = if (index == 0) StringOfPearlsConfig.START else if (index == slices.size - 1) StringOfPearlsConfig.END else StringOfPearlsConfig.MIDDLE
        // Segments inside the section are drawn big except at the section's edges: an entry stop
        // gets a small top and big bottom segment, an exit stop a big top and small bottom one.
        val topSize = if (inSection && !isEntry) PearlSize.BIG else PearlSize.SMALL
        val bottomSize = if (inSection && !isExit) PearlSize.BIG else PearlSize.SMALL
        val lineStyle = if (inSection) LineStyle.Defaults.solid else LineStyle.inactive.solid
        // The incoming segment takes the zn colour only for stops not yet reached (FUTURE or
        // APPROACHING); at CURRENT or PASSED it gets null.
        val topColor = if (inSection && !isEntry && (state == StopProgressState.FUTURE || state == StopProgressState.APPROACHING)) zn else null
        val pearlColor = if (inSection && state != StopProgressState.PASSED) zn else null
        // The outgoing segment keeps the colour until the stop is PASSED, so at the CURRENT stop
        // the line below is still coloured while the line above is not.
        val bottomColor = if (inSection && !isExit && state != StopProgressState.PASSED) zn else null
        val pearlConfig = PearlConfig(pearlPosition, topSize, bottomSize, lineStyle, topColor, bottomColor, pearlColor)
        val arrivalText = slice.arrival?.text?.get()
        val departureText = slice.departure?.text?.get()
        val primaryA11y = primaryInfo?.descriptionText?.get()
        val secondaryA11y = secondaryInfo?.descriptionText?.get()
        // Null parts are skipped and the rest are joined by single spaces, e.g. name, arrival text
        // and departure text give "name arrival departure".
        var contentDescription = listOfNotNull<CharSequence>(slice.name, arrivalText, departureText, primaryA11y, secondaryA11y).joinToString(" ")
        // Only one wrapper is applied, checked in the order entry, exit, current; a stop that is
        // both entry and exit gets the entry wording.
        if (isEntry) {
            contentDescription = stringResource(R.string.nxt_a11y_journey_details_entry_stop, contentDescription)
        } else if (isExit) {
            contentDescription = stringResource(R.string.nxt_a11y_journey_details_exit_stop_on_MOT, contentDescription)
        } else if (state == StopProgressState.CURRENT) {
            contentDescription = stringResource(R.string.nxt_a11y_journey_details_current_stop_on_MOT, contentDescription)
        }
        val icon = slice.message?.icon()
        val messages = slice.messages.map { message ->
            message.toMessageboxSmallConfig(context, messageClickHandler)
        }
        StopPearlRow(
            name = slice.name,
            highlighted = highlighted,
            dimmed = dimmed,
            icon = icon,
            primaryText = primaryText,
            primaryDescription = primaryDescriptionText,
            secondaryText = secondaryText,
            secondaryDescription = secondaryDescriptionText,
            arrivalTime = arrivalLabel,
            departureTime = departureLabel,
            pearlConfig = pearlConfig,
            messages = messages,
            contentDescription = contentDescription
        )
    }
}

fun buildTimeLabel(
    slice: StopSlice,
    context: Context,
    departure: Boolean
): TimeLabel? {
    val time = if (departure) slice.departure else slice.arrival
    // A missing time yields a null label, so the row shows nothing for that side, e.g. no arrival
    // at a journey's first stop if its slice has none.
    if (time == null) return null

    // REAL_ICON maps to the Icon format, SCHEDULED_DELAY to Delta, and any other mode to Absolute.
    val format = when {
        MainConfig.instance.realtimeDisplayMode == MainConfig.RealtimeDisplayMode.REAL_ICON -> TimeDisplayMode.Icon
        MainConfig.instance.realtimeDisplayMode == MainConfig.RealtimeDisplayMode.SCHEDULED_DELAY -> TimeDisplayMode.Delta
        else -> TimeDisplayMode.Absolute
    }
    val textToken = TextToken.BODY3_DEFAULT
    // The icon variant is chosen only in REAL_ICON mode and only when the realtime status is not
    // UNKNOWN; all other cases render as BODY3 text.
    val timeStyle = if (MainConfig.instance.realtimeDisplayMode == MainConfig.RealtimeDisplayMode.REAL_ICON) (if (time.realtime != RealtimeStatus.UNKNOWN) RealTimeVariant.ICON else RealTimeVariant.BODY3) else RealTimeVariant.BODY3

    return time.toLabel(context, format, textToken, timeStyle)
}
