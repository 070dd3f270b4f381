/*
 * Presents a ByteArray as a read-only Collection of UByte without copying it, reinterpreting each
 * byte's bits as it is read.
 */
package talnolor

@ExperimentalUnsignedTypes
@JvmInline
value class ReadOnlyUByteArray(val storage: ByteArray) : Collection<UByte> {
    override val size: Int get() = storage.size
    /**
     * Compares by bit pattern, so 255u becomes byte -1 and matches a stored -1.
     */
    override fun contains(element: UByte): Boolean = storage.contains(element.toByte())
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && storage.contains(it.toByte()) }
    override fun isEmpty(): Boolean = storage.isEmpty()
    override fun iterator(): Iterator<UByte> = ByteArrayIterator(storage)

    override fun toString(): String = "UByteArray(storage=${storage.contentToString()})"

    class ByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
        private var index = 0
        override fun hasNext(): Boolean = index < array.size
        override fun next(): UByte {
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++].toUByte()
        }
    }
}
