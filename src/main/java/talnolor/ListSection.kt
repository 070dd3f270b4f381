/*
 * Renders one section into a BodyLvl1Scope: a header holding the location list, a divider, one row
 * for each entry of stops chosen by its TripListItem variant, then a time value list built from
 * key, and a footer. onItemClick is shared by the header list, the trip entries and the time value
 * list, while values receives the index of a tapped trip entry.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.talnolor.utils.Text
import de.talnolor.utils.get

class Section(
    val stops: List<TripListItem>,
    val offset: List<UsageLocation>,
    val items: List<LocationListItem>,
    val onItemClick: (LocationListItem) -> Unit,
    val currentTime: ListTheme?,
    val values: (Int) -> Unit,
    val key: List<LocationListItem>,
    val type: Int?,
    val io: Boolean,
    val locale: () -> Unit,
) {
    @Composable
    operator fun BodyLvl1Scope.invoke() {
        BodyHeader {
            LocationListContent(offset, items, onItemClick, currentTime)
        }
        BodyItem {
            SectionDivider()
        }
        stops.forEachIndexed { row, item ->
            when (item) {
                is TripListItem.Heading -> HeadingRow(item.title, item.text)
                is TripListItem.Type -> {
                    // Resolves the item's styled message to a plain string and wraps it in
                    // Text.FromString; a null at any step leaves message null.
                    val message = item.message?.getStyledText()?.get()?.getString()?.let { Text.FromString(it) }
                    // Remembered per values and row, so the click lambda survives recomposition
                    // and is rebuilt only when either one changes; tapping the third entry calls
                    // values(2).
                    val onClick = remember(values, row) { { values(row) } }
                    TripListEntry(
                        item.line,
                        item.title,
                        item.subtitle,
                        item.departureText,
                        item.departure,
                        item.departurePlatform,
                        item.arrival,
                        item.arrivalText,
                        item.arrivalPlatform,
                        item.duration,
                        item.changes,
                        item.products,
                        message,
                        item.icons,
                        item.cancelled,
                        item.selected,
                        item.expanded,
                        item.sections,
                        onItemClick,
                        onClick,
                    )
                }
                is TripListItem.Notice -> {
                    // Notice and status rows get remembered empty lambdas, so their actions do
                    // nothing.
                    val onPrimaryAction = remember { {} }
                    val onSecondaryAction = remember { {} }
                    NoticeRow(item.icon, item.text, item.description, onPrimaryAction, onSecondaryAction)
                }
                is TripListItem.Status -> {
                    val onClick = remember { {} }
                    StatusRow(item.icon, item.text, item.description, item.start, item.end, onClick)
                }
            }
        }
        BodyItem {
            TimeValueList(key, onItemClick)
        }
        BodyItem {
            SectionFooter(type, io, locale)
        }
    }
}
