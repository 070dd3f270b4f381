/*
 * Renders the given items as a list in the group scope, with the optional theme and clicks sent to
 * onItemClick. It then adds a banner at the connection-details-top position, with every usage
 * location passed as a polygon-type location.
 */
package talnolor

import androidx.compose.runtime.Composable
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocation
import de.talnolor.trm.TrmLocationType

class LocationListContent(
    private val locations: List<UsageLocation>,
    private val items: List<LocationListItem>,
    private val onItemClick: (LocationListItem) -> Unit,
    private val theme: ListTheme?,
) {
    @Composable
    operator fun invoke(
        scope: GroupLvl2Scope,
    ) {
        scope.ItemList(content = LocationItemsContent(items, onItemClick, theme))
        scope.TrmBanner(
            TrmBannerPosition.CONNECTION_DETAILS_TOP,
            locations.map { TrmLocation(it, TrmLocationType.POLYGON) },
        )
    }
}
