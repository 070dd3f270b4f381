package talnolor

import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A journey of a station board on [date]: its line and ends ([product]) and its times at the station ([info]). */
@Serializable
class StationEntry(
    val date: DateValue,
    val product: StationProduct,
    val info: StationStopInfo,
    override val messages: List<TableMessage> = emptyList(),
) : TableItem

/** A journey's line, destination, origin, product class and whether it runs. */
@Serializable
class StationProduct(val line: StationLine, val destination: String, val origin: String, val cls: Int = 0, val status: JourneyStatus = JourneyStatus.NORMAL)

@Serializable
class StationLine(val name: String)

enum class JourneyStatus { NORMAL, CANCEL }

/** Scheduled and realtime arrival and departure at the station (realtime only when known), and delay notes. */
@Serializable
class StationStopInfo(
    @Serializable(with = JourneyTimeEntrySerializer::class) val scheduledArrival: JourneyTimeEntry? = null,
    @Serializable(with = JourneyTimeEntrySerializer::class) val realtimeArrival: JourneyTimeEntry? = null,
    @Serializable(with = JourneyTimeEntrySerializer::class) val scheduledDeparture: JourneyTimeEntry? = null,
    @Serializable(with = JourneyTimeEntrySerializer::class) val realtimeDeparture: JourneyTimeEntry? = null,
    val arrivalDelayInfo: String? = null,
    val departureDelayInfo: String? = null,
)

/** A journey time as "dayOffset|HH:mm". */
object JourneyTimeEntrySerializer : KSerializer<JourneyTimeEntry> {
    override val descriptor = PrimitiveSerialDescriptor("talnolor.JourneyTimeEntry", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: JourneyTimeEntry) = encoder.encodeString("${value.dayOffset}|${value.timeOfDay}")

    override fun deserialize(decoder: Decoder): JourneyTimeEntry =
        decoder.decodeString().split('|').let { JourneyTimeEntry(it[0].toInt(), TimeValue.parse(it[1])) }
}

/** The first entry of [StationTable] that leaves (or arrives) at [now] or later. */
object StationTableUtils {
    fun firstUpcomingIndex(table: StationTable, now: DateTimeValue): Int = table.entries.indexOfFirst { entry ->
        val time = if (table.isDepartureTable) entry.info.realtimeDeparture ?: entry.info.scheduledDeparture
        else entry.info.realtimeArrival ?: entry.info.scheduledArrival
        JourneyTimes.withTime(entry.date, time) >= now
    }
}

/** A time zone. */
class TimeZoneValue(val zone: kotlinx.datetime.TimeZone) {
    companion object {
        fun systemDefault() = TimeZoneValue(kotlinx.datetime.TimeZone.currentSystemDefault())
    }
}

object TimeZoneConversions {
    /** [dateTime] of the device's zone as the time of [zone]. */
    fun atZone(dateTime: DateTimeValue, zone: TimeZoneValue): DateTimeValue =
        dateTime.toInstant(kotlinx.datetime.TimeZone.currentSystemDefault()).toLocalDateTime(zone.zone)
}
