/*
 * Serialises ULong as a signed long, reusing the built-in descriptor. The bits are reinterpreted,
 * so ULong.MAX_VALUE is written as -1 and -1 reads back as ULong.MAX_VALUE, losslessly.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ULongSerializer : KSerializer<ULong> {
    override val descriptor: SerialDescriptor = ULong.serializer().descriptor

    override fun deserialize(decoder: Decoder): ULong = decoder.decodeInline(descriptor).decodeLong().toULong()

    override fun serialize(encoder: Encoder, value: ULong) =
        encoder.encodeInline(descriptor).encodeLong(value.toLong())
}
