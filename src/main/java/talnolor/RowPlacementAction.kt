/*
 * Computes each item's aligned coordinate in one pass over the range and hands it, with the
 * matching size entry, to LayoutItem.Scope.place, swapping the argument order by orientation.
 */
package talnolor

import kotlin.jvm.internal.Lambda

/**
 * Places the items from [startIndex] until [endIndex] of one line, shifting their
 * cross-axis position by the offset of the line in [crossOffsets].
 */
class RowPlacementAction(
    @JvmField val crossOffsets: IntArray?,
    @JvmField val offsetIndex: Int,
    @JvmField val startIndex: Int,
    @JvmField val endIndex: Int,
    @JvmField val items: Array<LayoutItem?>,
    @JvmField val measurer: ItemMeasurer,
    @JvmField val mainOffset: Int,
    @JvmField val layoutContext: LayoutContext,
    @JvmField val sizes: IntArray,
) : Lambda<Unit>(1), Function1<LayoutItem.Scope, Unit> {
    override fun invoke(scope: LayoutItem.Scope) {
        // Without crossOffsets, every line starts at offset 0.
        val baseOffset = if (crossOffsets != null) crossOffsets[offsetIndex] else 0
        for (index in startIndex until endIndex) {
            val item = items[index]!!
            val itemParams = item.layoutParams() as? ItemLayoutParams
            var layoutDirection = layoutContext.layoutDirection
            val alignment = itemParams?.alignment ?: measurer.defaultAlignment()
            // Alignment works within the space left after the item's size; for example, a
            // mainOffset of 100 and a size of 40 leave 60.
            val position = mainOffset - measurer.size(item)
            // When reversed, alignment always uses Ltr regardless of the context's direction.
            if (measurer.isReversed()) {
                layoutDirection = LayoutDirection.Ltr
            }
            val crossPosition = alignment.align(position, layoutDirection) + baseOffset
            val reversed = measurer.isReversed()
            if (reversed) {
                // sizes is indexed relative to the range, so index 5 with startIndex 3 reads
                // sizes[2]; when reversed, that value goes first and the aligned position second.
                LayoutItem.Scope.place(scope, item, sizes[index - startIndex], crossPosition)
            } else {
                LayoutItem.Scope.place(scope, item, crossPosition, sizes[index - startIndex])
            }
        }
    }
}
