/*
 * Bounds checks that throw the standard list exceptions with descriptive messages, plus a
 * composable slot whose content delegates to SlotContent.
 */
package talnolor

import androidx.compose.runtime.Composable
import java.util.List

object ListIndexChecks : ComposableSlot {
    @JvmStatic
    fun checkIndex(i: Int, list: List<*>) {
        val size = list.size

        if (i < 0 || i >= size) {
            throw IndexOutOfBoundsException("Index $i is out of bounds. The list has $size elements.")
        }
    }

    @JvmStatic
    fun checkRange(list: List<*>, i: Int, i2: Int) {
        val size = list.size

        // Order is checked before bounds, so (5, 3) throws IllegalArgumentException; toIndex is
        // exclusive, so on a 4-element list (0, 4) passes and (0, 5) throws.
        if (i > i2) {
            throw IllegalArgumentException("Indices are out of order. fromIndex ($i) is greater than toIndex ($i2).")
        }
        if (i < 0) {
            throw IndexOutOfBoundsException("fromIndex ($i) is less than 0.")
        } else if (i2 > size) {
            throw IndexOutOfBoundsException("toIndex ($i2) is more than than the list size ($size)")
        }
    }

    @Composable
    override fun Content(it: SlotScope) {
        SlotContent(it)
    }
}
