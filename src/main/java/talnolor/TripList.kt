package talnolor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.Text as UiText

/** The first level of a list body: a header, then its items, one below the other. */
interface BodyLvl1Scope : ColumnScope {
    @Composable
    fun BodyHeader(content: @Composable () -> Unit) = content()

    @Composable
    fun BodyItem(content: @Composable () -> Unit) = content()
}

/** A row of the trip list. */
sealed class TripListItem {
    /** A heading over the trips that follow. */
    class Heading(val title: String, val text: String?) : TripListItem()

    /**
     * A trip: its [title] (null: none) and [subtitle]; leaving [departureText] at [departure],
     * arriving at [arrivalText] at [arrival]; its [sections], one product line each.
     */
    class Type(
        val line: String,
        val title: String?,
        val subtitle: String,
        val departureText: String,
        val departure: String,
        val departurePlatform: String?,
        val arrival: String,
        val arrivalText: String,
        val arrivalPlatform: String?,
        val duration: String,
        val changes: Int,
        val products: List<String>,
        val message: TripMessage?,
        val icons: List<Int>,
        val cancelled: Boolean,
        val selected: Boolean,
        val expanded: Boolean,
        val sections: List<TripSectionLine>,
    ) : TripListItem()

    /** A notice in the list (such as: nothing found). */
    class Notice(val icon: Int?, val text: String, val description: String?) : TripListItem()

    /** A status of the list, shown for its time span [start] to [end]. */
    class Status(val icon: Int?, val text: String, val description: String?, val start: String?, val end: String?) : TripListItem()
}

/** A message of a trip. */
class TripMessage(private val text: UiText?) {
    fun getStyledText() = text
}

/** The product line of one section of a trip; a long click searches the section again ([partialSearch]). */
class TripSectionLine(val name: String, val partialSearch: ProductLineView.PartialSearchListener?)

/** An entry of a location list. */
class LocationListItem(val text: String)

/** The look of a location list. */
class ListTheme

/** The second level of a list body: an item list and on-board services banners. */
interface GroupLvl2Scope {
    @Composable
    fun ItemList(content: LocationItemsContent)

    @Composable
    fun TrmBanner(position: de.talnolor.trm.TrmBannerPosition, locations: List<de.talnolor.trm.TrmLocation>)
}

/** The rows of a location list: [items], a tapped one handed to [onItemClick]. */
class LocationItemsContent(val items: List<LocationListItem>, val onItemClick: (LocationListItem) -> Unit, val theme: ListTheme?) {
    @Composable
    operator fun invoke() = items.forEach { item ->
        Text(item.text, Modifier.fillMaxWidth().clickable { onItemClick(item) }.padding(vertical = 8.dp))
    }
}

@Composable
fun SectionDivider() = SectionDividerLine()

@Composable
fun HeadingRow(title: String, text: String?) {
    Text(title, style = MaterialTheme.typography.titleSmall)
    if (text != null) Text(text, style = MaterialTheme.typography.bodySmall)
}

/** A trip: tapped it runs [onClick]; its product lines offer the partial search. */
@Composable
fun TripListEntry(
    line: String,
    title: String?,
    subtitle: String,
    departureText: String,
    departure: String,
    departurePlatform: String?,
    arrival: String,
    arrivalText: String,
    arrivalPlatform: String?,
    duration: String,
    changes: Int,
    products: List<String>,
    message: UiText?,
    icons: List<Int>,
    cancelled: Boolean,
    selected: Boolean,
    expanded: Boolean,
    sections: List<TripSectionLine>,
    onItemClick: (LocationListItem) -> Unit,
    onClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        if (title != null) Text(title, style = MaterialTheme.typography.labelMedium)
        Text(
            listOfNotNull(departure, departureText, departurePlatform).joinToString(" ") + " → " + listOfNotNull(arrival, arrivalText, arrivalPlatform).joinToString(" "),
            style = MaterialTheme.typography.titleMedium,
            textDecoration = if (cancelled) TextDecoration.LineThrough else null,
        )
        Text(subtitle, style = MaterialTheme.typography.bodyMedium)
        if (duration.isNotEmpty()) Text(duration, style = MaterialTheme.typography.bodySmall)
        if (message != null) Text(message.get(androidx.compose.ui.platform.LocalContext.current), color = MaterialTheme.colorScheme.error)
        Row {
            sections.forEach { section ->
                AndroidView({ ProductLineView(it) }, Modifier.padding(end = 8.dp)) {
                    it.text = section.name
                    it.partialSearchListener = section.partialSearch
                }
            }
        }
    }
}

@Composable
fun NoticeRow(icon: Int?, text: String, description: String?, onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
    Text(text)
    if (description != null) Text(description, style = MaterialTheme.typography.bodySmall)
}

@Composable
fun StatusRow(icon: Int?, text: String, description: String?, start: String?, end: String?, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(listOfNotNull(text, start, end).joinToString(" "))
        if (description != null) Text(description, style = MaterialTheme.typography.bodySmall)
    }
}

/** The location entries under a trip list, a tapped one handed to [onItemClick]. */
@Composable
fun TimeValueList(items: List<LocationListItem>, onItemClick: (LocationListItem) -> Unit) = LocationItemsContent(items, onItemClick, null)()

/** The footer of a trip list: the button [label] (a string resource; null: none), enabled by [enabled], runs [onClick]. */
@Composable
fun SectionFooter(label: Int?, enabled: Boolean, onClick: () -> Unit) {
    if (label != null) TextButton(onClick, enabled = enabled) { Text(stringResource(label)) }
}
