/*
 * A composable that draws each route item in list order inside its own ModifiedColumn and passes
 * on the shared indices and content callback.
 */
package talnolor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.talnolor.model.RouteItem

internal class RouteItemsContent(private val content: Function2<String, Int, Unit>, private val items: ArrayList<RouteItem>, private val indices: Map<String, Int>) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        items.forEach { routeItem -> column.ModifiedColumn { RouteItemContent(routeItem, indices, content) } }
    }
}
