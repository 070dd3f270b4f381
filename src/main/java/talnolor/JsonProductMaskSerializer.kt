/*
 * Encodes a ProductMask in JSON as a bare integer: serialize writes its bits and deserialize
 * builds a mask from the decoded integer.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A [ProductMask] in JSON is the integer of its bits. */
object JsonProductMaskSerializer : KSerializer<ProductMask> {
    /**
     * The INT primitive kind makes formats write the mask as a plain number, not as an object with
     * fields.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ProductMask", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): ProductMask = ProductMask(decoder.decodeInt())

    override fun serialize(encoder: Encoder, value: ProductMask) = encoder.encodeInt(value.bits)
}
