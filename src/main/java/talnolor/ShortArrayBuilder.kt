/*
 * Collects `Short` values in a growable array and hands out a trimmed copy. `storage` must be
 * assigned before `ensureCapacity` or `build` is called.
 */
package talnolor

import java.util.Arrays

class ShortArrayBuilder : PrimitiveArrayBuilder() {
    lateinit var storage: ShortArray
    var position: Int = 0

    /**
     * Only the first `position` entries are copied, so unused capacity is dropped.
     */
    override fun build(): Any = ShortArrayValue(Arrays.copyOf(storage, position))

    override fun ensureCapacity(capacity: Int) {
        val current = storage
        if (current.size < capacity) {
            val newSize = current.size * 2
            // Grows to the larger of double the current size and the requested capacity. With size
            // 10, a request of 15 gives 20 and a request of 25 gives 25.
            storage = Arrays.copyOf(current, if (capacity < newSize) newSize else capacity)
        }
    }

    override fun getSize(): Int = position
}
