package talnolor

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Where one entry of a [RouteSelector] lies. */
typealias ItemPosition = TabPosition

/** The state a [RouteSelector] is drawn with. */
class RouteSelectorState

/**
 * A row of selectable entries (the slot [icon]) with entry [selectedIndex] marked by [itemContent],
 * drawn from the entries' positions, on [backgroundColor] (packed colours) raised by [elevation] dp,
 * [separator] below.
 */
@Composable
internal fun RouteSelector(
    selectedIndex: Int,
    itemContent: @Composable (List<ItemPosition>) -> Unit,
    modifier: Modifier,
    backgroundColor: Long,
    contentColor: Long,
    elevation: Float,
    separator: @Composable () -> Unit,
    icon: ConnectionIcon,
    state: RouteSelectorState,
) {
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = modifier.shadow(elevation.dp),
        containerColor = Color(backgroundColor.toULong()),
        contentColor = Color(contentColor.toULong()),
        indicator = itemContent,
        divider = separator,
        tabs = { slot(icon) },
    )
}
