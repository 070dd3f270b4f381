/*
 * A growable buffer of longs that builds an unsigned long array from its first size entries.
 * Storage must be assigned before any call.
 */
package talnolor

import java.util.Arrays

class LongArrayBuilder() : ArrayBuilder<UnsignedLongArray>() {

    lateinit var storage: LongArray

    @JvmField
    var size: Int = 0

    override fun build(): UnsignedLongArray {
        return UnsignedLongArray(Arrays.copyOf(storage, size))
    }

    /**
     * Grows to at least double the current length. For example, length 4 asked for 5 becomes 8,
     * and asked for 20 becomes 20.
     */
    override fun ensureCapacity(capacity: Int) {
        if (storage.size < capacity) {
            val newCapactiy: Int = storage.size * 2
            storage = Arrays.copyOf(
                storage,
                if (capacity < newCapactiy) newCapactiy else capacity
            )
        }
    }

    override fun count(): Int {
        return this.size
    }
}
