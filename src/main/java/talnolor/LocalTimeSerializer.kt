/*
 * Serializes TimeValue as a single string primitive. Encoding writes toString and decoding passes
 * the string to TimeValue.parse, so these two forms must round-trip for stored values to load
 * back.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalTimeSerializer : KSerializer<TimeValue> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlinx.datetime.LocalTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TimeValue =
        TimeValue.Companion.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: TimeValue) {
        encoder.encodeString(value.toString())
    }
}
