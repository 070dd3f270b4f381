package talnolor

import kotlinx.datetime.toJavaLocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/** ISO 8601 dates and times of the app's models, read as [XDateTimes] reads them. */
object DateTimes {
    val logger = MessageLog("DateTimes")

    fun dateTimeFromISO8601(value: String): DateTimeValue? = XDateTimes.parseIso8601(value)

    /** [value] in the device's zone. */
    fun dateTimeToZonedDateTime(value: DateTimeValue): ZonedDateTime = value.toJavaLocalDateTime().atZone(ZoneId.systemDefault())
}

/** The log message of an ISO 8601 date and time that could not be read. */
class IsoParseErrorMessage(private val value: String) : () -> Any? {
    override fun invoke(): Any? = "cannot parse \"$value\""
}
