/*
 * Presents a ByteArray as a read-only List<Byte> without copying it, so later writes to the array
 * show through the list.
 */
package talnolor

import kotlin.collections.AbstractList

/**
 * RandomAccess marks get as constant-time, because it indexes the array directly.
 */
class ByteArrayList(val bytes: ByteArray) : AbstractList<Byte>(), RandomAccess {
    override val size: Int
        get() = bytes.size

    override fun get(index: Int): Byte {
        return bytes[index]
    }

    /**
     * Searches the array directly instead of walking AbstractList's iterator.
     */
    override fun contains(element: Byte) = bytes.indexOf(element) >= 0

    override fun indexOf(element: Byte) = bytes.indexOf(element)

    override fun lastIndexOf(element: Byte) = bytes.lastIndexOf(element)

    override fun isEmpty(): Boolean = size == 0
}
