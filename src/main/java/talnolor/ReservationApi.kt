package talnolor

import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The reservation service: an amount reserved for check-in travel (XiXo), confirmed or cancelled. */
interface ReservationApi {
    /** Cancels a reservation. */
    suspend fun refreshTickets(request: CancelReservationRequestDto)

    /** Confirms a reservation once the payment provider has come back. */
    suspend fun fetchTickets(request: ConfirmReserveRequestDto)

    /** Reserves an amount: a [ReserveAmountResultDto], or a [ReserveAmountAdditionalActionsResultDto] when the payment needs a step. */
    suspend fun fetchDetails(request: ReserveAmountRequestDto?): Any
}

/** A reservation: its order. */
interface ReserveAmountResult {
    val orderRefId: String
}

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.ReserveAmountRequestDto")
data class ReserveAmountRequestDto(
    val amount: Long,
    val paymentMethodId: Long?,
    val serviceType: String,
    val paymentCallbackUrls: PaymentCallbackUrlsDto?,
)

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.ReserveAmountAdditionalActionsResultDto")
data class ReserveAmountAdditionalActionsResultDto(
    override val orderRefId: String,
    val payment: PaymentInstructionDto,
) : ReserveAmountResult

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.CancelReservationRequestDto")
data class CancelReservationRequestDto(val orderRefId: String, val serviceType: String)

/** The reservation calls are made for the signed-in customer. */
internal fun HttpRequestBuilder.applyDefaults() = setClientAndUser()
