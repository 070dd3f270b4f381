/*
 * Serializes Boolean values by handing them directly to the encoder's and decoder's boolean
 * primitives, described as primitive kind BOOLEAN under the serial name "kotlin.Boolean".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PrimitiveSerialDescriptor

object BooleanSerializer : KSerializer<Boolean> {

    /**
     * PrimitiveSerialDescriptor is internal to kotlinx.serialization, which is why the file
     * suppresses the visibility errors.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "kotlin.Boolean",
            PrimitiveKind.BOOLEAN,
        )


    override fun deserialize(decoder: Decoder): Boolean {
        return decoder.decodeBoolean()
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeBoolean(value)
    }
}
