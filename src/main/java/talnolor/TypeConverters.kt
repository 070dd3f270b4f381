/*
 * Converts domain values to and from strings or epoch-millisecond longs, with each pair mapping
 * null to null. Dates and instants map straight to milliseconds, while date-only and date-time
 * values go through an instant in TimeZoneValue.standard. Journeys and connections are written
 * with the default Json instance but read back through JsonCodec.json with their own
 * deserializers.
 */
package talnolor

import java.util.Date
import kotlinx.serialization.json.Json

public open class TypeConverters() {
    fun locationToString(location: Location?): String? = location?.let { JsonCodec.serializeLocation(it, false) }

    fun locationFromString(string: String?): Location? = string?.let { JsonCodec.parseLocation(it) }

    fun dateToTimestamp(date: Date?): Long? = date?.time

    fun dateFromTimestamp(timestamp: Long?): Date? = timestamp?.let {
        Date(it)
    }

    fun instantToTimestamp(instant: InstantValue?): Long? =
        instant?.toEpochMillis()

    fun instantFromTimestamp(timestamp: Long?): InstantValue? =
        timestamp?.let { InstantValue.fromEpochMillis(it) }

    /**
     * A date is stored as midnight (0, 0) of that day, so it gives the same long as that date-time
     * would.
     */
    fun localDateToLong(localDate: DateValue?): Long? = localDate?.let {
        localDateTimeToLong(DateTimeFactory.atTime(it, 0, 0))
    }

    /**
     * Reads the long as a date-time in the standard zone and keeps only its date part.
     */
    fun localDateFromLong(epoch: Long?): DateValue? = localDateTimeFromLong(epoch)?.toDate()

    fun localDateTimeToLong(localDateTime: DateTimeValue?): Long? = localDateTime?.let {
        TimeZoneConversions.toInstant(localDateTime, TimeZoneValue.standard).toEpochMillis()
    }

    /**
     * Reuses instantFromTimestamp, so a null epoch gives null before any zone conversion.
     */
    fun localDateTimeFromLong(epoch: Long?): DateTimeValue? =
        instantFromTimestamp(epoch)?.let { TimeZoneConversions.toDateTime(it, TimeZoneValue.standard) }


    fun journeyToString(journey: Journey?): String? = journey?.let {
        Json.Default.encodeToString(Journey.serializer(), it)
    }

    fun journeyFromString(string: String?): Journey? =
        string?.let { JsonCodec.json.decodeFromString(JourneyDeserializer, it) }


    fun connectionRequestParamsToString(connectionRequestParams: ConnectionRequestParams?): String? =
        connectionRequestParams?.let { it.asString(0) }

    /**
     * Unlike the other readers, a null string is passed straight to fromString rather than
     * returning null here.
     */
    fun connectionRequestParamsFromString(string: String?): ConnectionRequestParams? =
        ConnectionRequestParams.fromString(string)


    fun connectionToString(connection: Connection2?): String? =
        connection?.let { Json.Default.encodeToString(Connection2.serializer(), it) }

    fun connectionFromString(string: String?): Connection2? =
        string?.let { JsonCodec.json.decodeFromString(ConnectionDeserializer, it) }
}
