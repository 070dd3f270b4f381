/*
 * Adapts WindowInsets into Compose PaddingValues. Each side is read from the insets in pixels for
 * the held density and converted to Dp with that same density. Left and right depend on the layout
 * direction, while top and bottom do not. Equality and hashing combine both the insets and the
 * density.
 */
package talnolor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Implementation that uses the supplied [insets] to implement a [PaddingValues].
 */
class InsetsPaddingValuesImpl(
    val insets: WindowInsets,
    val density: Density
) : PaddingValues {
    /**
     * with(density) supplies both the Density the insets read needs and the toDp conversion; for
     * example, 42 px at density 2.0 gives 21.dp.
     */
    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp =
        with(density)
        {
            insets.getLeft(this, layoutDirection)
                .toDp()
        }

    override fun calculateTopPadding(): Dp =
        with(density) {
            insets.getTop(this)
                .toDp()
        }

    override fun calculateBottomPadding(): Dp =
        with(density) {
            insets.getBottom(this)
                .toDp()
        }

    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp =
        with(density) {
            insets.getRight(this, layoutDirection)
                .toDp()
        }

    /**
     * Two instances are equal only when both the insets and the density match, which keeps equals
     * consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InsetsPaddingValuesImpl) {
            return false
        }

        return insets == other.insets &&
            density == other.density
    }

    override fun hashCode(): Int {
        var result = insets.hashCode()
        // Combines the two hashes using the usual 31 multiplier, so that the order of the fields
        // affects the result.
        result = 31 * result + density.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsetsPaddingValues(insets=$insets, density=$density)"
    }
}
