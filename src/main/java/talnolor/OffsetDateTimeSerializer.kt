/*
 * Lets kotlinx.serialization encode an OffsetDateTime as one string in the ISO offset date-time
 * form and parse it back into an OffsetDateTime.
 */
package talnolor

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes an [OffsetDateTime] as an ISO offset date-time string.
 */
internal object OffsetDateTimeSerializer : KSerializer<OffsetDateTime> {
    private val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    /**
     * Declared as a primitive STRING kind, so formats see a plain string value rather than a
     * nested structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("java.time.OffsetDateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): OffsetDateTime {
        // Parsing throws DateTimeParseException when the text is malformed or has no offset.
        return formatter.parse(decoder.decodeString(), OffsetDateTime::from)
    }

    override fun serialize(encoder: Encoder, value: OffsetDateTime) {
        // The value's own offset is written, so a round trip keeps that offset instead of
        // converting to UTC.
        encoder.encodeString(formatter.format(value))
    }

}
