/*
 * Models a serializable check-in request and builds it from a CheckInPayload. fromPayload copies
 * counts, flags and the discount card as they are, builds a Stop from the payload's first
 * coordinate, and rewrites nested passenger, ticket and option entries into this file's types,
 * turning ticket validity times into UTC instant strings.
 */
package talnolor

import java.time.format.DateTimeFormatter
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName pins the serialized type name, so encoded data stays readable even if the Kotlin
 * package changes.
 */
@Serializable
@SerialName("net.belteria.cibo.CheckInData")
data class CheckInData(
    val stop: Stop,
    val numAdults: Int,
    val numChildren: Int,
    val numAnimals: Int,
    val numBikes: Int,
    val firstClass: Boolean,
    val discountCard: String? = null,
    // not filled in by fromPayload
    val existingTicket: ExistingTicket? = null,
    val passengers: List<Passenger>? = null,
    val commonOptions: List<Option>? = null
) {
    @Serializable
    @SerialName("net.belteria.cibo.CheckInData.Passenger")
    data class Passenger(
        val attributeKey: String,
        val num: Int,
        val usage: Int,
        val existingTickets: List<ExistingTicket>?,
    )

    @Serializable
    @SerialName("net.belteria.cibo.CheckInData.ExistingTicket")
    data class ExistingTicket(
        val ticketName: String?,
        val ticketId: String?,
        val areaNumber: String?,
        val validFrom: String?,
        val validTo: String?,
        val commonOptions: List<Option>?,
    )

    companion object {
        fun fromPayload(payload: CheckInPayload): CheckInData {
            // firstOrNull means an empty coordinate list gives a Stop with null lat and lon
            // instead of throwing.
            val coord = payload.coord.firstOrNull()
            // The coordinate's x is used as latitude and y as longitude.
            val lat: Double? = coord?.x
            val lon: Double? = coord?.y
            val stop: Stop = Stop(payload.stop, payload.stopId, lat = lat, lon = lon)

            // A null option list stays null and is not turned into an empty list, and the same
            // holds for passengers and tickets.
            val commonOptions: List<Option>? = payload.commonOptions?.map { Option(it.key, it.value) }

            val passengerData: List<Passenger>? = payload.passengerData?.map {
                Passenger(
                    it.attributeKey,
                    it.num,
                    it.usage,
                    it.existingTickets?.map { ticket ->
                        ExistingTicket(
                            ticket.ticketName,
                            ticket.ticketId,
                            ticket.areaNumber,
                            ticket.validFrom?.let { validFrom ->
                                val zonedDateTime = validFrom.toJavaLocalDateTime().atZone(java.time.ZoneId.systemDefault())
                                // The local date-time is read in the host's default zone, so
                                // output depends on the machine; 10:00 local at UTC+2 becomes
                                // "…T08:00:00Z".
                                DateTimeFormatter.ISO_INSTANT.format(zonedDateTime.toInstant())
                            },
                            ticket.validTo?.let { validTo ->
                                val zonedDateTime = validTo.toJavaLocalDateTime().atZone(java.time.ZoneId.systemDefault())
                                // Uses the same zone-dependent conversion as validFrom.
                                DateTimeFormatter.ISO_INSTANT.format(zonedDateTime.toInstant())
                            },
                            ticket.commonOptions?.map { option ->
                                Option(option.key, option.value)
                            }
                        )
                    }
                )
            }

            // Passing passengers and commonOptions by name skips existingTicket, which keeps its
            // null default.
            return CheckInData(
                stop,
                payload.numAdults,
                payload.numChildren,
                payload.numAnimals,
                payload.numBikes,
                payload.firstClass,
                payload.discountCard,
                passengers = passengerData,
                commonOptions = commonOptions
            )
        }
    }
}
