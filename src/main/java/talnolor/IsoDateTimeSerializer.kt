/*
 * Serializes date-time values as ISO-8601 strings for kotlinx.serialization. Decoding reads a
 * string and parses it. A parse error or null result ends in an IllegalArgumentException quoting
 * the input, and a thrown error is logged first. Encoding converts the value to a zoned date-time
 * and then to an instant, so the output is always UTC with a Z suffix.
 */
package talnolor

import java.time.format.DateTimeFormatter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IsoDateTimeSerializer : KSerializer<DateTimeValue> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ISO8601DateTimeSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): DateTimeValue {
        val dateString = String.serializer().deserialize(decoder)
        val dateTime = try {
            DateTimes.dateTimeFromISO8601(dateString)
        } catch (e: Throwable) {
            DateTimes.logger.error(IsoParseErrorMessage(dateString), "dateTimeFromISO8601", e)
            null
        }
        return dateTime ?: throw IllegalArgumentException("Could not parse \"$dateString\"")
    }

    override fun serialize(encoder: Encoder, value: DateTimeValue) {
        // The zone is dropped, so 10:00 at offset +02:00 is written as 08:00Z.
        val dateString =
            DateTimeFormatter.ISO_INSTANT.format(DateTimes.dateTimeToZonedDateTime(value).toInstant())
        String.serializer().serialize(encoder, dateString)
    }
}
