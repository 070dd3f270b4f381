/*
 * STAND-IN for the reservation service (reservation_rest/v1) of the mobility server: an amount
 * reserved for the customer of the bearer token for check-in travel. The payment provider
 * (PaymentProvider) has to authorise the reservation at its page first, and it answers unpaid:
 * so a reservation asks for that step (402 with the provider's page) and its confirmation is
 * refused, unless a test's own call has set it paid. A cancelled reservation is gone.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class ReservationEndpoints(private val customers: CustomerEndpoints, private val payments: PaymentProvider) {
    /** order id -> (customer, amount in cents, confirmed). */
    val reservations = ConcurrentHashMap<String, Triple<String, Long, Boolean>>()

    private val ids = AtomicLong(100)

    val handlers: Map<String, (Request) -> Answer> = mapOf("/reservation_rest/v1/" to ::reservation)

    private fun reservation(request: Request): Answer {
        val user = customers.userOf(request)?.ifEmpty { null } ?: return Answer(401, "text/plain", "no customer")
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        val orderId = (body["orderRefId"] as? JsonPrimitive)?.content
        val reservation = orderId?.let { reservations[it] }?.takeIf { it.first == user }
        return when (request.path.removePrefix("/reservation_rest/v1/")) {
            "reserveAmount" -> {
                val id = "R-${ids.incrementAndGet()}"
                reservations[id] = Triple(user, body["amount"]!!.jsonPrimitive.long, false)
                Answer(402, "application/json", buildJsonObject {
                    put("orderRefId", id)
                    putJsonObject("payment") {
                        put("type", "NAVI_INSTRUCTIONS")
                        putJsonObject("redirect") { put("url", "/psp/pay?order=$id"); put("redirectTarget", "BROWSER") }
                    }
                }.toString())
            }
            "confirmReservation" -> when {
                reservation == null -> Answer(404, "text/plain", "no reservation $orderId")
                (body["success"] as? JsonPrimitive)?.content != "true" || !payments.isPaid(orderId) ->
                    Answer(402, "application/json", buildJsonObject { put("error", "payment not completed") }.toString())
                else -> {
                    reservations[orderId] = reservation.copy(third = true)
                    Answer(200, "application/json", "{}")
                }
            }
            "cancelReservation" -> if (reservations.remove(orderId ?: "") != null) Answer(200, "application/json", "{}") else Answer(404, "text/plain", "no reservation $orderId")
            else -> Answer(404, "text/plain", "no reservation call ${request.path}")
        }
    }
}
