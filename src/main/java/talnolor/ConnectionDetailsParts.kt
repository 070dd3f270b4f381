package talnolor

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.provider.CalendarContract
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import de.talnolor.android.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.Event
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** The content of a flyout: a column. */
interface FlyoutScope : ColumnScope

/** An entry of a menu: its [text], its [icon] and what a tap on it runs ([action]). */
class MenuAction(val text: String, val icon: Painter, val action: () -> Unit)

object StringResources {
    @Composable
    fun text(@StringRes id: Int): String = stringResource(id)
}

object IconResources {
    @Composable
    fun painter(@DrawableRes id: Int): Painter = painterResource(id)
}

object ComposeUtilsKt2 {
    /** [modifier] with the flyout's [insets] and [bottom] pixels more below. */
    fun applyFlyoutInsets(modifier: Modifier, density: Density, insets: PaddingValues, bottom: Int): Modifier =
        modifier.padding(insets).padding(bottom = with(density) { bottom.toDp() })
}

/** The values of this LiveData as Compose state (null before its first), observed while in composition. */
@Composable
fun <T> LiveData<T>.collectAsState(): State<T?> = produceState(value, this) { asFlow().collect { value = it } }

/** The events of this LiveData that come while in composition (each taken once), in order, as Compose state. */
@Composable
@JvmName("collectEventsAsState")
fun <T> LiveData<Event<T>>.collectAsState(): State<List<T>> =
    produceState(emptyList(), this) { asFlow().collect { event -> event?.getContentIfNotHandled()?.let { value = value + it } } }

/** The activity that this context belongs to, null when there is none. */
fun Context.findHost(): FragmentActivity? = this as? FragmentActivity ?: (this as? ContextWrapper)?.baseContext?.findHost()

/** Goes back in [navigator]. */
fun NavigateBackAction(navigator: ScreenNavigation) = { navigator.goBack() }

/** Shows or hides the menu whose visibility [offline] holds ([resource]: the menu, 0 the share menu). */
fun ToggleAction(@Suppress("UNUSED_PARAMETER") resource: Int, offline: MutableState<Boolean>) = { offline.value = !offline.value }

/** Hides the menu whose visibility [offline] holds. */
fun ShareVisibilityAction(offline: MutableState<Boolean>) = { offline.value = false }

/** Closes the share menu ([offline]) and shares the shown connection of [presenter] by SMS. */
fun ShareTripAction(presenter: ConnectionDetailsViewModel, host: FragmentActivity, offline: MutableState<Boolean>): () -> Unit = {
    offline.value = false
    presenter.connection.value?.let { SmsShareDialogHost(host, it).show() }
}

/**
 * Closes the share menu ([offline]) and hands the shown connection of [presenter] to the calendar
 * app as a new event: from its departure to its arrival on the day of the app's request (today when
 * it has none), its journeys as the description.
 */
fun AddToCalendarAction(presenter: ConnectionDetailsViewModel, host: FragmentActivity, offline: MutableState<Boolean>): () -> Unit = {
    offline.value = false
    presenter.connection.value?.let { connection ->
        val at = (ConnectionRequestHolder.params.current as? TalnolorRequestParams)?.date ?: DateTimeUtils.nowAsSystemDateTime()
        val day = LocalDate.of(at.year, at.month.ordinal + 1, at.day)
        fun millis(date: LocalDate, hhmmss: String) = date.plusDays(hhmmss.dropLast(6).toLongOrNull() ?: 0).atTime(LocalTime.of(hhmmss.takeLast(6).take(2).toInt(), hhmmss.takeLast(6).substring(2, 4).toInt()))
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val first = connection.secL.first()
        val last = connection.secL.last()
        val begin = millis(day, first.depTime)
        val end = millis(day, last.arrTime).let { if (it < begin) millis(day.plusDays(1), last.arrTime) else it }
        host.startActivity(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, "${first.dep} → ${last.arr}")
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
            .putExtra(CalendarContract.Events.DESCRIPTION, SmsShareHelper.forSMS(connection)))
    }
    Unit
}

/** Opens the departure board of a tapped stop on [navigator] ([host]: the activity, null when none). */
fun SelectDetailAction(@Suppress("UNUSED_PARAMETER") host: FragmentActivity?, navigator: ScreenNavigation) = { stop: HciJourneyStop ->
    val tabs = TabArguments(listOf(TabType.DEPARTURE, TabType.ARRIVAL, TabType.INFO), TabType.DEPARTURE)
    navigator.pushScreen(StationTableFactory.createScreen(tabs, GeoPoint2(stop.name), null), 7)
}

/** The head of the connection details: back, the title, close and, for a connection the server can give again ([accessToken]), the share menu's button. */
@Composable
fun ConnectionDetailsHeader(onBackPressed: () -> Unit, onClosePressed: () -> Boolean, onRefreshRequested: () -> Unit, accessToken: String?) {
    Row {
        TextButton(onClick = onBackPressed) { Text(stringResource(R.string.nxt_connection_details_back)) }
        Text(stringResource(R.string.nxt_connection_details_title), Modifier.weight(1f).padding(top = 12.dp), style = MaterialTheme.typography.titleMedium)
        if (accessToken != null) TextButton(onClick = onRefreshRequested) { Text(stringResource(R.string.nxt_connection_details_share)) }
        TextButton(onClick = { onClosePressed() }) { Text(stringResource(R.string.nxt_connection_details_close)) }
    }
}

object ShareMenu {
    /** The menu's [actions] while [offline] (its visibility) is set; a tap on one runs it, a tap beside them hides the menu. */
    @Composable
    fun Show(modifier: Modifier?, offline: Boolean, actions: List<MenuAction>, onShareMenuDismissed: () -> Unit) {
        if (!offline) return
        for (action in actions) {
            Row((modifier ?: Modifier).clickable(onClick = action.action).padding(12.dp)) {
                Icon(action.icon, null)
                Text(action.text, Modifier.padding(start = 12.dp))
            }
        }
        TextButton(onClick = onShareMenuDismissed) { Text(stringResource(R.string.nxt_connection_details_close)) }
    }
}

/**
 * The sections of [connection], each with its planned and realtime times; a tapped one opens or
 * closes its stops ([details], [detailsAction]), a tapped stop runs [onDetailsActionSubmitted]. Above
 * them how much of the trip lies behind ([progress]); below them the refresh (a progress while
 * [isRefreshing]), the note that realtime data came from it ([buerohandoutState]) and the messages
 * of failed loads ([attachments]).
 */
@Composable
fun ConnectionDetailsContent(
    scope: FlyoutScope,
    connection: Connection,
    attachments: List<Throwable>,
    details: SectionDetails?,
    detailsLoaded: Boolean?,
    progress: Float,
    buerohandoutState: Boolean,
    isRefreshing: Boolean,
    refreshAction: () -> Unit,
    detailsAction: (Int) -> Unit,
    onDetailsActionSubmitted: (HciJourneyStop) -> Unit,
) = with(scope) {
    val context = LocalContext.current
    fun time(planned: String, realtime: String?) = clock(planned) + (realtime?.let { " (${clock(it)})" } ?: "")
    LinearProgressIndicator(progress = { progress }, Modifier.padding(vertical = 8.dp))
    connection.secL.forEachIndexed { index, section ->
        Text("${section.jny}: ${time(section.depTime, section.rtDepTime)} ${section.dep} → ${time(section.arrTime, section.rtArrTime)} ${section.arr}",
            Modifier.clickable { detailsAction(index) }.padding(vertical = 8.dp))
        // the boarding stop with its departure, the others with their arrival, as the section's line
        if (details?.section == index) details.stops.forEachIndexed { i, stop ->
            Text("${(if (i == 0) stop.dTimeS ?: stop.aTimeS else stop.aTimeS ?: stop.dTimeS)?.let(::clock).orEmpty()} ${stop.name}", Modifier.clickable { onDetailsActionSubmitted(stop) }.padding(start = 16.dp, top = 4.dp, bottom = 4.dp))
        }
    }
    if (detailsLoaded == true) CircularProgressIndicator()
    if (isRefreshing) CircularProgressIndicator() else TextButton(onClick = refreshAction) { Text(stringResource(R.string.nxt_connection_details_refresh)) }
    if (buerohandoutState) Text(stringResource(R.string.nxt_connection_details_refreshed))
    attachments.forEach { Text(ErrorMessageFormatter.formatErrorForOutput(context, it).toString(), color = MaterialTheme.colorScheme.error) }
}

private fun clock(hhmmss: String) = hhmmss.takeLast(6).let { it.substring(0, 2) + ":" + it.substring(2, 4) }
