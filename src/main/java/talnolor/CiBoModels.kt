/*
 * Declares the wire models of the CiBo check-in backend and of trip tracking, read and written
 * with kotlinx.serialization, plus the settings CheckInClient reaches the backend with. Each
 * property's SerialName gives its PascalCase JSON key. Renaming a Kotlin property keeps the wire
 * format, but changing a SerialName does not. Payload and response types come in pairs per
 * operation (CheckIn, CheckInConfirmed, CheckOut, TicketDetails, Entitlement, TrackingBundle). The
 * class-level SerialNames give each model its own qualified serial name in its descriptor.
 */
package talnolor

import io.ktor.http.Url
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where and how [CheckInClient] reaches the CiBo backend. */
data class CheckInConfiguration(
    val baseUrl: String,
    /** The host that gets the Authorization header without waiting for a 401. */
    val authority: Url = Url(baseUrl),
    val isDebug: Boolean = false,
    val requestTimeoutMillis: Long = 60_000,
)

/** A point as x (latitude) and y (longitude), sent as a two-number list. */
@Serializable(with = CoordinateSerializer::class)
data class Coordinate(val x: Double, val y: Double)

/**
 * Key and value are both required strings; CheckOutPayload sends a list of these as CommonOptions.
 */
@Serializable
data class OptionPayload(@SerialName("Key") val key: String, @SerialName("Value") val value: String)

/**
 * Only a namespace for the check-in response; it holds no state.
 */
object CheckIn {
    /**
     * TripId is the one required key, and a missing ValidFrom, ValidTo, TicketName or Features
     * decodes to null. The two Transient properties are never read from or written to JSON. A
     * decoded response therefore always has them null, and only code that builds or copies a
     * Response can set them.
     */
    @Serializable
    @SerialName("net.belteria.cibo.http.models.CheckIn.Response")
    data class Response(
        @SerialName("TripId") val tripId: String,
        @SerialName("ValidFrom") val validFrom: String? = null,
        @SerialName("ValidTo") val validTo: String? = null,
        @SerialName("TicketName") val ticketName: String? = null,
        @SerialName("Features") val features: List<Feature>? = null,
        /** Set on an expired trip or one being checked out: who issued it and where it is checked out. */
        @kotlinx.serialization.Transient val issuer: String? = null,
        @kotlinx.serialization.Transient val checkOut: CheckOutLocation? = null,
    ) {
        @Serializable
        data class Feature(@SerialName("Name") val name: String)
    }
}

/**
 * Confirms the check-in of TripId; IsRetry has no default, so it must be given and is always
 * encoded.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckInConfirmed.Payload")
data class CheckInConfirmation(@SerialName("TripId") val tripId: String, @SerialName("IsRetry") val isRetry: Boolean)

/**
 * Both keys are required; decoding fails when Confirmed is left out.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckInConfirmed.Response")
data class CheckInConfirmedResponse(@SerialName("TripId") val tripId: String, @SerialName("Confirmed") val confirmed: Boolean)

/**
 * Every key but CommonOptions is required. Coord is a list of points, each encoded by
 * CoordinateSerializer as a two-number list, and Date goes out as the caller formatted it.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckOut.Payload")
data class CheckOutPayload(
    @SerialName("Stop") val stop: String,
    @SerialName("StopId") val stopId: String,
    @SerialName("Coord") val coord: List<Coordinate>,
    @SerialName("TripId") val tripId: String,
    @SerialName("Date") val date: String,
    @SerialName("Type") val type: CheckOutType,
    @SerialName("Source") val source: Source,
    @SerialName("CommonOptions") val commonOptions: List<OptionPayload>? = null,
) {
    /**
     * Encoded by constant name (NameInput goes out as the string "NameInput"), so renaming a
     * constant changes what the backend receives.
     */
    enum class CheckOutType {
        SelectedStopList, NameInput, AssistExitVehicleNoTransitStation, AssistRemindToCheckOut,
        BeOutMaxStopStayPeriod, BeOutMissingLocationPermission, BeOutStoppedUsingPublicTransport,
    }

    /**
     * Has a single constant, so every payload carries JourneyPlannerResult.
     */
    enum class Source { JourneyPlannerResult }
}

/**
 * Only TripId is required; Stop and Price decode to null when absent, and Price is a whole number,
 * unlike the Double amounts of Deposit.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckOut.Response")
data class CheckOutResponse(
    @SerialName("TripId") val tripId: String,
    @SerialName("Stop") val stop: String? = null,
    @SerialName("Price") val price: Int? = null,
)

/**
 * All three parts default to null, so an empty JSON object decodes to a response with no details,
 * accounting or deposit, and readers must handle each one being missing.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CiBoTicketDetails.Response")
data class TicketDetailsResponse(
    @SerialName("Details") val details: TicketDomainModel? = null,
    /** The trip's accounting: its parts with their travellers (ResultSink.getBalance). */
    @SerialName("Accounting") val accounting: CiBoTicketDetails? = null,
    /** What the trip cost, from where to where (ResultSink.getDeposit). */
    @SerialName("Deposit") val deposit: Deposit? = null,
)

/** A checked-out trip's accounting: from where to where, when, and each part's tariff distance, class and travellers' prices. */
@Serializable
data class CiBoTicketDetails(
    @SerialName("TicketId") val ticketId: Long,
    @SerialName("Origin") val origin: String,
    @SerialName("Destination") val destination: String,
    @SerialName("Departure") val departure: String,
    @SerialName("Arrival") val arrival: String,
    @SerialName("Trips") val trips: List<Trip> = emptyList(),
) {
    /**
     * JourneyTariff and TravelClass are required; the three traveller lists default to empty, so a
     * trip without bikes may leave Bikes out.
     */
    @Serializable
    data class Trip(
        @SerialName("JourneyTariff") val journeyTariff: Double,
        @SerialName("TravelClass") val travelClass: Int,
        @SerialName("Adults") val adults: List<Passenger> = emptyList(),
        @SerialName("Children") val children: List<Passenger> = emptyList(),
        @SerialName("Bikes") val bikes: List<Passenger> = emptyList(),
    )

    /** A traveller of a trip and the amount (in euros) that is paid for them. */
    @Serializable
    data class Passenger(@SerialName("Percent") val percent: Double)
}

/** What a checked-out trip cost (in euros) between its two zones and times. */
@Serializable
data class Deposit(
    @SerialName("Cost") val cost: Double,
    @SerialName("FromZone") val fromZone: String? = null,
    @SerialName("ToZone") val toZone: String? = null,
    @SerialName("StartTime") val startTime: String,
    @SerialName("EndTime") val endTime: String,
)

/** Ticket details as the app shows them. */
@Serializable
data class TicketDomainModel(
    @SerialName("Id") val id: Long,
    @SerialName("Name") val name: String,
    @SerialName("ValidFrom") val validFrom: String? = null,
    @SerialName("ValidTo") val validTo: String? = null,
    @SerialName("Price") val price: Int? = null,
) {
    companion object {
        /**
         * Copies a Ticket field by field into the same five properties; a field added to Ticket is
         * dropped here unless it is also added to this class and to this call.
         */
        fun fromResponse(response: Ticket) = TicketDomainModel(response.id, response.name, response.validFrom, response.validTo, response.price)
    }
}

@Serializable
@SerialName("net.belteria.cibo.http.models.TicketDetails.Payload")
data class TicketId(@SerialName("Id") val id: Long)

/**
 * Same fields as TicketDomainModel but with its own serial name, so the two have distinct
 * descriptors.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.Ticket")
data class Ticket(
    @SerialName("Id") val id: Long,
    @SerialName("Name") val name: String,
    @SerialName("ValidFrom") val validFrom: String? = null,
    @SerialName("ValidTo") val validTo: String? = null,
    @SerialName("Price") val price: Int? = null,
)

/**
 * Entitled is required; a response without Products decodes to an empty list.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.Entitlement.Response")
data class EntitlementResponse(@SerialName("Entitled") val entitled: Boolean, @SerialName("Products") val products: List<String> = emptyList())

/** One tracking upload of a trip: the new events between [eventRange]'s start and end. */
@Serializable
@SerialName("net.belteria.tracking.models.TrackingRequest")
data class TrackingRequest(
    @SerialName("Access") val access: String?,
    @SerialName("Client") val client: String?,
    @SerialName("Organization") val organization: String?,
    @SerialName("EventRange") val eventRange: EventRange,
    @SerialName("Waypoints") val waypoints: List<Waypoint>? = null,
    @SerialName("Beacons") val beacons: List<Beacon>? = null,
    @SerialName("Device") val device: Device? = null,
    @SerialName("LocationEvents") val locationEvents: List<LocationEvent>? = null,
    @SerialName("CheckOuts") val checkOuts: List<CheckOutInfo>? = null,
    @SerialName("Tweaks") val tweaks: Map<String, String>? = null,
) {
    /**
     * Start, End and Sent are all required strings, passed in whatever format the sender writes.
     */
    @Serializable
    data class EventRange(@SerialName("Start") val start: String, @SerialName("End") val end: String, @SerialName("Sent") val sent: String)

    /** A part of the trip from a stop: its start and end (time, location), the stops there and the vehicles seen. */
    @Serializable
    data class Waypoint(
        @SerialName("Start") val start: DateTimeValue,
        @SerialName("End") val end: DateTimeValue?,
        @SerialName("StartLocation") val startLocation: LocationEvent.Location?,
        @SerialName("EndLocation") val endLocation: LocationEvent.Location?,
        @SerialName("Stops") val stops: List<StopInfo>,
        @SerialName("Vehicles") val vehicles: List<String>,
    )

    /**
     * Name and ExtId are required; the other fields are nullable but have no default, so with
     * kotlinx's default settings their keys must be present, if only as null.
     */
    @Serializable
    data class StopInfo(
        @SerialName("Name") val name: String,
        @SerialName("ExtId") val extId: String,
        @SerialName("Id") val id: String?,
        @SerialName("Lon") val longitude: Double?,
        @SerialName("Lat") val latitude: Double?,
        @SerialName("Distance") val distance: Double?,
        @SerialName("Products") val products: List<Product>?,
    ) {
        @Serializable
        data class Product(@SerialName("Category") val category: Int?, @SerialName("Name") val name: String)
    }

    /**
     * Every field is required; EventRange may be null but has no default, so its key must still be
     * present.
     */
    @Serializable
    data class Device(
        @SerialName("Os") val os: String,
        @SerialName("OsVersion") val osVersion: String,
        @SerialName("Platform") val platform: String,
        @SerialName("Model") val model: String,
        @SerialName("AppVersion") val appVersion: String,
        @SerialName("DataVersion") val dataVersion: String,
        @SerialName("DataAgreementApp") val dataAgreementApp: String,
        @SerialName("DataAgreementServer") val dataAgreementServer: String,
        @SerialName("DataAgreementVersionAccepted") val dataAgreementVersionAccepted: String,
        @SerialName("DataAgreementAccepted") val dataAgreementAccepted: Boolean,
        @SerialName("FirstAgreed") val firstAgreed: DateTimeValue,
        @SerialName("EventRange") val eventRange: String?,
    )
}

object TrackingBundle {
    /**
     * Both keys are optional: an empty object decodes to Access null and Stored false.
     */
    @Serializable
    @SerialName("net.belteria.tracking.models.TrackingBundle.Response")
    data class Response(@SerialName("Access") val access: String? = null, @SerialName("Stored") val stored: Boolean = false)
}
