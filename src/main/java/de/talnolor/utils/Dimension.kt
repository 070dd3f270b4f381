package de.talnolor.utils

import android.content.Context

/**
 * A dimension is a basic building block for lazy computation of pixel sizes.
 *
 * Simple dimensions allow getting a number of pixels from one of multiple source
 * that might be context-dependent, such as a number of dp, px or a dimension resource
 * ID. These simple dimensions can be added up into sums of dimensions.
 *
 * Example:
 *
 * ```
 * val topPadding = Dimension.FromDp(18) + Dimension.FromResource(R.dimen.abc)
 *
 * // Do things that need context...
 * myView.setPadding(
 *   0,   // left
 *   topPadding.get(context),
 *   0,   // right
 *   0    // bottom
 * )
 * ```
 */
sealed class Dimension {
    /**
     * Shared constant. FromPx is a data class, so any FromPx(0) compares equal to it.
     */
    companion object {
        /**
         * A [Dimension] that has no value at all.
         */
        val zero: FromPx = FromPx(0)
    }

    /**
     * Returns the [px] value for this dimension.
     */
    abstract fun get(context: Context): Int

    /**
     * A non-Sum left side wraps both operands as they are, so a Sum on the right stays nested.
     * get() still adds it correctly.
     */
    open operator fun plus(other: Dimension): Sum = Sum(listOf(this, other))

    /**
     * A dimension with a value given as a pixel size.
     */
    data class FromPx(val px: Int) : Dimension() {
        override fun get(context: Context): Int = px
    }

    /**
     * A dimension with a value given as a DP size.
     */
    data class FromDp(val dp: Int) : Dimension() {
        override fun get(context: Context): Int = AppUtils.dpToPx(context, dp)
    }

    /**
     * A dimension with a value given by a resource ID.
     *
     * @see android.content.res.Resources.getDimensionPixelSize
     */
    data class FromResource(val dimenRes: Int) : Dimension() {
        /**
         * Read from the context's resources on every call, so the current configuration applies.
         * The value is rounded to whole pixels.
         */
        override fun get(context: Context): Int = context.resources.getDimensionPixelSize(dimenRes)
    }

    /**
     * A dimension resulting from multiple combined dimensions.
     */
    data class Sum(val dimensions: List<Dimension>) : Dimension() {
        /**
         * Nothing is cached: every element is resolved again on each call. An empty list yields 0.
         */
        override fun get(context: Context): Int = dimensions.sumOf { it.get(context) }

        /**
         * Flattens a Sum on the right, so chained additions build one flat list in left-to-right
         * order.
         */
        override fun plus(other: Dimension): Sum = when (other) {
            is Sum -> Sum(dimensions + other.dimensions)
            else   -> Sum(dimensions + other)
        }
    }
}
