/*
 * Holds a pull-to-refresh list's state, lists and callbacks, and acts as a three-argument lambda.
 * On invoke it either calls p2.w(), or wraps a PullToRefreshListContent in hu1.b and passes it to
 * PullToRefresh. flyoutState and threshold go only to PullToRefresh.
 */
package talnolor

import de.talnolor.utils.PullToRefresh

internal class PullToRefreshContent(
    val flyoutState: FlyoutState,
    val refreshing: Boolean,
    val onRefresh: () -> Unit,
    val threshold: Float,
    val items: List<ContentItem>,
    val pricePainters: List<UsageLocation>,
    val selectedItems: List<SelectableItem>,
    val onItemSelected: (SelectableItem) -> Unit,
    val indicatorState: IndicatorState,
    val onIndexChanged: (Int) -> Unit,
    val highlightedItems: List<SelectableItem>,
    val selectedIndex: Int?
) : Function3<ContentScope, Composer, Int, Unit> {
    override fun invoke(
        p1: ContentScope,
        p2: Composer,
        p3: Int
    ) {
        // If bits 1 and 2 of p3 are clear, this adds 4 when p2.J(p1) is true and 2 otherwise. For
        // example, p3 = 0 with J false gives 2.
        val changed = if ((p3 and 6) == 0) p3 or (if (p2.J(p1)) 4 else 2) else p3
        // 0x13 keeps bits 0, 1 and 4. Only a value with bits 1 and 4 set and bit 0 clear, such as
        // 18, goes on to call p2.s().
        if ((changed and 0x13) == 18 && p2.s()) {
            p2.w()
        } else {
            // refreshing and onRefresh go to both the list content and PullToRefresh.
            val content = hu1.b(
                -1631317404,
                PullToRefreshListContent(
                    p1,
                    items,
                    pricePainters,
                    selectedItems,
                    onItemSelected,
                    indicatorState,
                    onIndexChanged,
                    highlightedItems,
                    selectedIndex,
                    refreshing, onRefresh
                ),
                p2
            )
            // trailing arguments are the changed and default flags
            PullToRefresh(
                flyoutState, refreshing,
                onRefresh, threshold,
                null,
                content,
                p2,
                196608,
                8
            )
        }
    }
}
