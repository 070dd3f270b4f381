/*
 * Describes the check-in request body as kotlinx.serialization data classes, with each property
 * mapped to a PascalCase key by @SerialName. CheckInPayload holds the party counts, the stop, its
 * coordinates and optional discount, passenger and option lists; Passenger and ExistingTicket are
 * nested inside it. The three properties with a null default may be missing from decoded input.
 * Nullable properties without a default may hold null, but their key must still be present for the
 * default Json configuration to decode them.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.CheckIn.Payload")
data class CheckInPayload(
    @SerialName("NumAdults")
    val numAdults: Int,
    @SerialName("NumChildren")
    val numChildren: Int,
    @SerialName("NumBikes")
    val numBikes: Int,
    @SerialName("NumAnimals")
    val numAnimals: Int,
    @SerialName("Stop")
    val stop: String,
    @SerialName("StopId")
    val stopId: String,
    @SerialName("Coord")
    val coord: List<Coordinate>,
    @SerialName("FirstClass")
    val firstClass: Boolean,
    @SerialName("DiscountCard")
    val discountCard: String? = null,
    @SerialName("PassengerData")
    val passengerData: List<Passenger>? = null,
    @SerialName("CommonOptions")
    val commonOptions: List<OptionPayload>? = null,
) {
    /**
     * The string starts with "Payload" rather than the class name. It lists all eleven properties
     * in declaration order, and nested lists print through their own data-class toString.
     */
    override fun toString(): String =
        "Payload(numAdults=$numAdults, numChildren=$numChildren, numBikes=$numBikes, numAnimals=$numAnimals, " +
            "stop=$stop, stopId=$stopId, coord=$coord, firstClass=$firstClass, discountCard=$discountCard, " +
            "passengerData=$passengerData, commonOptions=$commonOptions)"

    /**
     * Passenger gives one passenger attribute with a count and usage value. ExistingTickets has no
     * default, so its key is required when decoding even if its value is null.
     */
    @Serializable
    @SerialName("net.belteria.cibo.http.models.CheckIn.Payload.Passenger")
    data class Passenger(
        @SerialName("AttributeKey")
        val attributeKey: String,
        @SerialName("Num")
        val num: Int,
        @SerialName("Usage")
        val usage: Int,
        @SerialName("ExistingTickets")
        val existingTickets: List<ExistingTicket>?,
    )

    /**
     * Every ticket property is nullable and has no default, so each key must appear in the input,
     * but any of them may be null.
     */
    @Serializable
    @SerialName("net.belteria.cibo.http.models.CheckIn.Payload.ExistingTicket")
    data class ExistingTicket(
        @SerialName("TicketName")
        val ticketName: String?,
        @SerialName("TicketId")
        val ticketId: String?,
        @SerialName("AreaNumber")
        val areaNumber: String?,
        @SerialName("ValidFrom")
        val validFrom: DateTimeValue?,
        @SerialName("ValidTo")
        val validTo: DateTimeValue?,
        @SerialName("CommonOptions")
        val commonOptions: List<OptionPayload>?,
    )
}
