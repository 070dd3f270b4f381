/*
 * Computes the offset along the cross axis at which a child is placed, given the available size
 * and layout direction. Start and end swap edges in right-to-left layouts. The two wrapper classes
 * delegate to Compose alignments, treating the child as zero-sized.
 */
package talnolor

import androidx.compose.ui.Alignment.Horizontal as HorizontalAlignment
import androidx.compose.ui.Alignment.Vertical as VerticalAlignment

/**
 * Alignment options for children in a column or row along the cross axis.
 */
sealed class CrossAxisAlignment {

    object StartAlignment : CrossAxisAlignment() {
        /**
         * In right-to-left layouts, start is the far edge, so the offset is the full size.
         */
        override fun align(size: Int, layoutDirection: LayoutDirection): Int =
            if (layoutDirection == LayoutDirection.Ltr) 0 else size
    }

    object EndAlignment : CrossAxisAlignment() {
        override fun align(size: Int, layoutDirection: LayoutDirection): Int =
            if (layoutDirection == LayoutDirection.Ltr) size else 0
    }

    object CenterAlignment : CrossAxisAlignment() {
        /**
         * Integer division rounds down, so a size of 7 gives 3.
         */
        override fun align(size: Int, layoutDirection: LayoutDirection): Int = size / 2
    }

    data class VerticalCrossAxisAlignment(val vertical: VerticalAlignment) : CrossAxisAlignment() {
        override fun align(size: Int, layoutDirection: LayoutDirection): Int = vertical.align(0, size)
    }

    data class HorizontalCrossAxisAlignment(val horizontal: HorizontalAlignment) :
        CrossAxisAlignment() {
        override fun align(size: Int, layoutDirection: LayoutDirection): Int =
            horizontal.align(0, size, layoutDirection)
    }

    internal abstract fun align(size: Int, layoutDirection: LayoutDirection): Int
}
