package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.utils.MessageBoxGroup

/** An entry of the journey details: the journey's info box, or its stop list. */
sealed class JourneyDetailsItem {
    /** The journey's [title], [subtitle], the icon of [iconRes], its message boxes and its status [message]. */
    class Info(val title: String, val subtitle: String?, val iconRes: Int?, val messages: List<MessagePresenter>, val message: MessageWithVariant?) : JourneyDetailsItem()

    /** The journey's stops. */
    class Route(val stops: List<StopSlice>) : JourneyDetailsItem()
}

/** While the route loads: a progress indicator and what is loaded. */
@Composable
fun RouteCanvasBody() {
    Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(24.dp))
        Text(stringResource(R.string.haf_journey_details_loading), Modifier.padding(start = 8.dp))
    }
}

/**
 * The entries of the journey details, scrolled to the one at [position]; below them the refresh
 * button, which calls [onClick] while [enabled]. The stop list is drawn in the accent colour.
 */
@Composable
fun ReadOnlyKeyStore.JourneyDetailsContentBody(items: List<*>, messageClickHandler: MessageClickHandler, position: Int?, enabled: Boolean, onClick: () -> Unit) {
    val scope = this
    val accent = nxtColors().accent
    val shown = remember { BringIntoViewRequester() }
    items.forEachIndexed { index, item ->
        Column(if (index == position) Modifier.bringIntoViewRequester(shown) else Modifier) {
            when (item) {
                is JourneyDetailsItem.Info -> JourneyInfoBox(scope, item.title, item.subtitle, item.iconRes?.let { painterResource(it) }, item.messages, item.message, messageClickHandler)
                is JourneyDetailsItem.Route -> scope.JourneyDetailsRoute(item.stops, accent, messageClickHandler)
            }
        }
    }
    if (position != null) LaunchedEffect(position) { shown.bringIntoView() }
    Button(onClick, Modifier.padding(16.dp), enabled = enabled) { Text(stringResource(R.string.haf_journey_details_refresh)) }
}

/** The journey's info box: [icon], [title] and [subtitle], its status [message] and its message boxes. */
@Composable
fun JourneyInfoBoxBody(messages: List<*>, message: MessageWithVariant?, title: String?, icon: Icon?, subtitle: String?, messageClickHandler: MessageClickHandler) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        icon?.let { Image(it, null, Modifier.padding(end = 8.dp).size(24.dp)) }
        Column {
            title?.let { Text(it, style = nxtTypography().styles.label.large.strong.style) }
            subtitle?.let { Text(it, color = nxtColors().content.muted) }
        }
    }
    MessageBoxColumn {
        MessageBoxGroup(listOfNotNull(message) + messages.filterIsInstance<MessagePresenter>(), messageClickHandler)
    }
}

/**
 * The details sheet after a failed load, moved down by [offset] dp: the error [message], the retry
 * button (calling [onClick]; only while [enabled], not loading, and for errors other than the
 * server's answer to the request, which a retry would not change), then what was loaded before.
 */
@Composable
fun ErrorSheetBody(
    scope: SheetScope,
    enabled: Boolean,
    onClick: () -> Unit,
    offset: Float,
    state: JourneyDetailsState,
    error: Throwable?,
    position: Int?,
    secondaryItems: List<*>,
    messageClickHandler: MessageClickHandler,
    items: List<*>,
    message: MessageWithVariant,
) {
    Column(Modifier.offset(y = offset.dp)) {
        MessageBoxColumn { MessageBoxGroup(listOf(message), messageClickHandler) }
        if (state.loading) CircularProgressIndicator(Modifier.padding(16.dp).size(24.dp))
        Button(onClick, Modifier.padding(horizontal = 16.dp), enabled = enabled && !state.loading && error !is HciException) {
            Text(stringResource(R.string.haf_journey_details_retry))
        }
        if (items.isNotEmpty() || secondaryItems.isNotEmpty()) JourneyDetailsContent(scope, position, false, items + secondaryItems, onClick, messageClickHandler)
    }
}
