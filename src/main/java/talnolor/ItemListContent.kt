/*
 * Lazy-list item content that draws PreviewListItem for items[index]. An index outside the list
 * throws IndexOutOfBoundsException.
 */
package talnolor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ItemListContent(
    private val items: ArrayList<ComponentPreview>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ): Unit {
        PreviewListItem(items[index])
    }
}
