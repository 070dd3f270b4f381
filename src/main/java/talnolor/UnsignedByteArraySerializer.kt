/*
 * Serializes a read-only unsigned byte array backed by a ByteArray, treating each element as an
 * inline unsigned byte that carries the raw signed byte. Decoding appends bytes to a
 * UByteBufferBuilder and grows its buffer as needed. Encoding writes the first size bytes of the
 * storage.
 */
package talnolor

object UnsignedByteArraySerializer : ArrayLikeSerializer<UByte, ReadOnlyUByteArray, UByteBufferBuilder>(element = UByteSerializer) {
    public override fun empty(): ReadOnlyUByteArray {
				val storage = ByteArray(0)
				return ReadOnlyUByteArray(storage)
    }

    public override fun readElement(decoder: CompositeDecoder, index: Int, builder: UByteBufferBuilder, checkIndex: Boolean) {
        // Read as a signed byte and stored with its bit pattern unchanged, so an unsigned 255 is
        // kept as the byte -1.
        val value = decoder.decodeInlineElement(descriptor, index).decodeByte()
        // Grows the buffer if needed so the write at position stays in range.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = value
    }

    public override fun ReadOnlyUByteArray.collectionSize(): Int {
        val data: ByteArray = storage
        return data.size
    }

    public override fun ReadOnlyUByteArray.toBuilder(): UByteBufferBuilder {
        val data: ByteArray = storage
        val builder: UByteBufferBuilder = UByteBufferBuilder()
        // The builder starts on the array's own storage with position at its end, so later reads
        // append after the existing bytes.
        builder.buffer = data
        builder.position = data.size
        builder.ensureCapacity(10)
        return builder
    }

    public override fun writeContent(encoder: CompositeEncoder, content: ReadOnlyUByteArray, size: Int) {
        val data: ByteArray = content.storage
        // Only the first size entries are written.
        for (index in 0 until size) {
            encoder.encodeInlineElement(descriptor, index).encodeByte(data[index])
        }
    }
}
