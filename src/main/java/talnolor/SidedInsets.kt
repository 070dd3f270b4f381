/*
 * Exposes an InsetsProvider's insets only on the sides whose bits are set in sides, and returns 0
 * on the others. Left and right choose their bit by layout direction, so one value can allow a
 * side in Ltr and block it in Rtl. Top and bottom use the fixed bits 0x10 and 0x20. Each getter
 * reads insets.current() at call time and ignores density.
 */
package talnolor

class SidedInsets(private val insets: InsetsProvider, private val sides: Int) : Station {

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int {
        // Side bit that allows the left inset for the given layout direction
        val mask = if (layoutDirection == LayoutDirection.Ltr) 8 else 2
        // Example: with sides = 8 in Ltr, 8 and 8 is nonzero, so the left inset is returned. In
        // Rtl the mask is 2, 8 and 2 is 0, and the result is 0.
        return if (sides and mask != 0) insets.current().left else 0
    }

    override fun getBottom(density: Density): Int {
        return if (sides and 0x20 != 0) insets.current().bottom else 0
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        // Side bit that allows the right inset for the given layout direction
        val mask = if (layoutDirection == LayoutDirection.Ltr) 4 else 1
        // Uses the same scheme as getLeft with masks 4 and 1, so sides = 4 yields the right inset
        // only in Ltr.
        return if (sides and mask != 0) insets.current().right else 0
    }

    override fun getTop(density: Density): Int {
        return if (sides and 0x10 != 0) insets.current().top else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SidedInsets) return false
        return insets == other.insets && sides == other.sides
    }

    override fun hashCode(): Int {
        var result = insets.hashCode()
        // Hashes the same two fields that equals compares, so equal instances get equal hashes.
        result = 31 * result + sides.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append('(')
            append(insets)
            append(" only ")
            append(buildString {
                append("WindowInsetsSides(")
                append(buildString {
                    // Each test requires every bit of the constant to be set. Names are appended
                    // in the order Start, Left, Top, End, Right, Bottom.
                    if (sides and InsetsSides.START == InsetsSides.START) {
                        InsetsSides.appendSide(this, "Start")
                    }
                    if (sides and InsetsSides.LEFT == InsetsSides.LEFT) {
                        InsetsSides.appendSide(this, "Left")
                    }
                    if (sides and 0x10 == 0x10) {
                        InsetsSides.appendSide(this, "Top")
                    }
                    if (sides and InsetsSides.END == InsetsSides.END) {
                        InsetsSides.appendSide(this, "End")
                    }
                    if (sides and InsetsSides.RIGHT == InsetsSides.RIGHT) {
                        InsetsSides.appendSide(this, "Right")
                    }
                    if (sides and 0x20 == 0x20) {
                        InsetsSides.appendSide(this, "Bottom")
                    }
                })
                append(')')
            })
            append(')')
        }
    }
}
