package talnolor

import java.util.Arrays

/** Stack of primitive ints that grows on demand */
internal class IntStack {
    /** Backing array of the stack */
    var items = IntArray(10)

    var size = 0

    fun pop() = items[--size]
    fun push(value: Int) {
        if (size >= items.size)
            // Capacity doubles when full: 10, 20, 40 elements.
            items = Arrays.copyOf(items, items.size * 2)

        items[size++] = value
    }
}
