/*
 * Composable that hands every argument unchanged, and in the same order, to RouteSelector, adding
 * no state or layout of its own.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun RouteSelectorContent(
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
    // Colors arrive as Long and elevation as Float, and they are passed on without conversion.
    RouteSelector(
        selectedIndex,
        itemContent,
        modifier,
        backgroundColor,
        contentColor,
        elevation,
        separator,
        icon,
        state,
    )
}
