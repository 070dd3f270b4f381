package talnolor

import kotlinx.serialization.Serializable

/** The running trip as its tracking upload sees it: the check-in's answer (journey), when it started, and the data agreement of the user. */
class CurrentTrip(val journey: CheckIn.Response, private val startedAt: String, private val agreement: DataAgreement) {
    fun loadTripInfo(): TripInfo = TripInfo(startedAt, journey.tripId)

    fun agreement(): DataAgreement = agreement
}

/** When the trip started (ISO 8601) and the access (trip id) its bundles are sent for. */
data class TripInfo(val startedAt: String, val access: String)

/** Whether the user accepted the tracking's data agreement, and since when. */
data class DataAgreement(val accepted: Boolean, val acceptedAt: DateTimeValue?) {
    /** The events the agreement covers, as an open ISO 8601 interval from the acceptance. */
    fun toBounds(): String? = acceptedAt?.let { "$it/" }
}

/** The version of the GIS data the tracking used. */
data class DataVersion(val version: String)

/** A beacon heard during the trip, once per beacon, with when it was first heard. */
@Serializable
data class Beacon(val major: Int, val minor: Int, val time: DateTimeValue, val uuid: String)

/** An entry of the trip's check-out log: when and how the check-out was chosen. */
@Serializable
data class CheckOutInfo(val time: DateTimeValue, val type: CheckOutPayload.CheckOutType)

/** ISO 8601 dates of the tracking. */
object XDateTimes {
    val logger = MessageLog("XDateTimes")

    /** A date and time with or without an offset; one with an offset is taken in the device's zone. */
    fun parseIso8601(value: String): DateTimeValue = runCatching { java.time.LocalDateTime.parse(value) }
        .getOrElse { java.time.OffsetDateTime.parse(value).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime() }
        .let { kotlinx.datetime.LocalDateTime(it.year, it.monthValue, it.dayOfMonth, it.hour, it.minute, it.second, it.nano) }
}
