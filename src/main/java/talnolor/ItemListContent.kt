package talnolor

import androidx.compose.runtime.Composable

class ItemListContent(
    private val items: ArrayList<ComponentPreview>
) {

    /**
     * index must be a valid position in items, or the ArrayList access throws.
     */
    @Composable
    operator fun invoke(
        scope: ListItemScope,
        index: Int
    ): Unit {
        PreviewListItem(items[index])
    }
}
