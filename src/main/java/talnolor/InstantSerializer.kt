/*
 * Encodes Instant values as ISO instant strings in UTC and parses them back with the same
 * formatter. The descriptor declares a primitive string kind, so formats treat the value as a
 * plain string.
 */
package talnolor

import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for the [Instant] class. Instants are serialized in ISO timestamp format.
 */
object InstantSerializer: kotlinx.serialization.KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor(
            "java.time.Instant",
            PrimitiveKind.STRING
    )

    private val formatter = DateTimeFormatter.ISO_INSTANT

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(formatter.format(value))
    }

    override fun deserialize(decoder: Decoder): Instant {
        // Input the formatter cannot parse throws DateTimeParseException rather than yielding
        // null.
        return formatter.parse(decoder.decodeString(), Instant::from)
    }
}
