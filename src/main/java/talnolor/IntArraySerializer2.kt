/*
 * Serializes IntArray values one element at a time with the Int serializer, plugged into
 * kotlinx.serialization's PrimitiveArraySerializer. On decoding, a builder wraps the array and
 * readElement appends each decoded int at the builder's position. On encoding, writeContent emits
 * the first size entries under their own indexes.
 */
package talnolor

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.PrimitiveArraySerializer

internal object IntArraySerializer2 : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(Int.serializer()) {

    override fun collectionSize(content: IntArray): Int {
        return content.size
    }

    override fun empty(): IntArray {
        return IntArray(0)
    }

    /**
     * The builder takes the array itself as its buffer, with position at its end, so decoded
     * elements follow the existing ones.
     */
    override fun toBuilder(content: IntArray): IntArrayBuilder {
        val builder = IntArrayBuilder()
        builder.buffer = content
        builder.position = content.size
        builder.ensureCapacity(10)
        return builder
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: IntArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeIntElement(descriptor, index)
        builder.ensureCapacity()
        // Writes at the current position, then advances it by one.
        builder.buffer[builder.position++] = value
    }

    override fun writeContent(encoder: CompositeEncoder, content: IntArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeIntElement(descriptor, i, content[i])
        }
    }
}
