/*
 * Serializes a `UIntArray` as a sequence of signed `Int` elements. Each element is converted with
 * `toInt` when encoding and `toUInt` when decoding. Elements are collected through an
 * `IntArrayBuilder`, which `toBuilder` seeds from an existing array.
 */
package talnolor

import kotlinx.serialization.internal.PrimitiveArraySerializer

@OptIn(ExperimentalUnsignedTypes::class)
object IntArraySerializer :
    PrimitiveArraySerializer<UInt, UIntArray, IntArrayBuilder>(UInt.serializer()) {

    override fun UIntArray.collectionSize(): Int = size

    override fun empty(): UIntArray = UIntArray(0)

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: IntArrayBuilder,
        checkIndex: Boolean
    ) {
        // The signed value read from the decoder is reinterpreted bitwise as unsigned, reversing
        // the `toInt` done in `serializeContent`.
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeInt().toUInt())
    }

    override fun serializeContent(
        encoder: CompositeEncoder,
        content: UIntArray,
        size: Int
    ) {
        // Only the first `size` elements are written, even if `content` is longer.
        for (i in 0 until size) {
            encoder.encodeInlineElement(descriptor, i).encodeInt(content[i].toInt())
        }
    }

    override fun UIntArray.toBuilder(): IntArrayBuilder = IntArrayBuilder(this)
}
