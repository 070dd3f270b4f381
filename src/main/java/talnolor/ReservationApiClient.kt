/*
 * Sends JSON POST requests to the reservation REST endpoints through a shared Ktor HttpClient.
 * Each request first applies applyDefaults and then sets its JSON content type and body.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ReservationApiClient(val client: HttpClient) : ReservationApi {

    /**
     * Posts to the cancelReservation endpoint and discards the response, so failures surface only
     * through the client's own validation.
     */
    override suspend fun refreshTickets(request: CancelReservationRequestDto) {
        client.post("reservation_rest/v1/cancelReservation") {
            applyDefaults()
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }

    /**
     * Posts to confirmReservation and discards the response body.
     */
    override suspend fun fetchTickets(request: ConfirmReserveRequestDto) {
        client.post("reservation_rest/v1/confirmReservation") {
            applyDefaults()
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }

    /**
     * The return type is Any because the result is either a ReserveAmountResultDto or a
     * ReserveAmountAdditionalActionsResultDto, and callers must check which one they got.
     */
    override suspend fun fetchDetails(request: ReserveAmountRequestDto?): Any {
        val response = client.post("reservation_rest/v1/reserveAmount") {
            applyDefaults()
            // Non-success statuses are evaluated below instead of by the call validator.
            expectSuccess = false
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (response.status.isSuccess()) {
            return response.body<ReserveAmountResultDto>()
        }
        // one specific non-success status carries additional actions instead of an error
        if (response.status == HttpStatusCode.PaymentRequired) {
            return response.body<ReserveAmountAdditionalActionsResultDto>()
        }
        // Every other status becomes the exception produced by ResponseErrorHandler, which is then
        // thrown to the caller.
        throw ResponseErrorHandler.handle(response)
    }
}
