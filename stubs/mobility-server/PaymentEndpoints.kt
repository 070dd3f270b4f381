/*
 * STAND-IN for the payment service (payment_rest/v1) of the mobility server: the payment types of
 * data/payment-methods.json (for guests, per service) and the stored payment methods of the
 * customer of the bearer token, their registration and deletion. Payment service providers are
 * not rebuilt: a registered method waits for the provider's page, and PaymentProvider answers
 * unpaid, so its confirmation is refused unless a test's own call has set it paid.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class PaymentEndpoints(data: File, private val customers: CustomerEndpoints, private val payments: PaymentProvider, private val servicePayments: Map<Pair<String, String>, Long>) {
    private val file = Json.parseToJsonElement(File(data, "payment-methods.json").readText()).jsonObject

    private val types = file["paymentTypes"]!!.jsonArray.map { it.jsonObject }

    /** customer -> their payment methods. */
    val methods = file["methods"]!!.jsonObject.mapValuesTo(ConcurrentHashMap()) { (_, list) -> CopyOnWriteArrayList(list.jsonArray.map { it.jsonObject }) }

    /** registered method id -> (customer, the method once the provider has it). */
    private val pending = ConcurrentHashMap<Long, Pair<String, JsonObject>>()

    private val ids = AtomicLong(900)

    val handlers: Map<String, (Request) -> Answer> = mapOf("/payment_rest/v1/" to ::payment, "/psp/register" to ::providerPage)

    /** The provider's page that a card or PayPal registration opens in the browser. */
    private fun providerPage(request: Request): Answer {
        val id = request.query["method"].orEmpty()
        // Unlike a real provider's registration page, which asks for the card or PayPal login,
        // this page only shows the state and authorises nothing. A registration counts as
        // authorised only once a test calls PaymentProvider.setPaid with its id as text, for
        // example "901" for the first registration, since ids count up from 900.
        val state = if (payments.isPaid(id)) "authorised" else "not authorised"
        return Answer(200, "text/html", "<html><body><h1>Payment method</h1><p>Registration $id: $state</p></body></html>")
    }

    private fun json(status: Int, body: Any) = Answer(status, "application/json", body.toString())

    private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

    private fun typesOf(ids: List<String>) = buildJsonObject { put("paymentTypes", JsonArray(types.filter { it.string("paymentTypeId") in ids })) }

    private fun payment(request: Request): Answer {
        val path = request.path.removePrefix("/payment_rest/v1/").trimEnd('/')
        if (path == "anonymous_payment_types") return json(200, typesOf(file["anonymousPaymentTypes"]!!.jsonArray.map { it.jsonPrimitive.content }))
        val user = customers.userOf(request)?.ifEmpty { null } ?: return Answer(401, "text/plain", "no customer")
        val own = methods.getOrPut(user) { CopyOnWriteArrayList() }
        val service = request.query["serviceId"]
        val serviceTypes = service?.let { file["serviceTypes"]!!.jsonObject[it]?.jsonArray?.map { type -> type.jsonPrimitive.content } ?: return Answer(404, "text/plain", "unknown service $it") }
        val body = if (request.method == "POST") Json.parseToJsonElement(request.body).jsonObject else JsonObject(emptyMap())
        return when {
            request.method == "GET" && path == "payment_types" -> json(200, typesOf(serviceTypes ?: types.map { it.string("paymentTypeId")!! }))
            request.method == "GET" && path == "payment_methods" -> json(200, buildJsonObject { put("paymentMethods", JsonArray(own)) })
            request.method == "GET" && path == "service/customer/config/payment_method" ->
                json(200, buildJsonObject { put("paymentMethods", JsonArray(own.filter { it.string("paymentTypeId") in serviceTypes!! })) })
            request.method == "GET" && path == "service/customer/payment_method" -> {
                val id = servicePayments[user to service!!] ?: file["current"]!!.jsonObject[user]?.jsonObject?.get(service)?.jsonPrimitive?.long
                own.firstOrNull { it["id"]!!.jsonPrimitive.long == id }?.let { json(200, it) } ?: Answer(404, "text/plain", "no payment method for $service")
            }
            request.method == "DELETE" && path.startsWith("payment_methods/") ->
                if (own.removeIf { it["id"]!!.jsonPrimitive.content == path.substringAfter('/') }) json(200, "{}") else Answer(404, "text/plain", "no payment method $path")
            path == "payment_methods/register" -> {
                val type = types.firstOrNull { it.string("paymentTypeId") == body.string("paymentTypeId") } ?: return Answer(404, "text/plain", "unknown payment type")
                val id = ids.incrementAndGet()
                val category = type.string("category")
                pending[id] = user to buildJsonObject {
                    put("id", id)
                    put("paymentTypeId", type.string("paymentTypeId"))
                    put("type", when (category) { "CREDIT_CARD" -> "CREDIT_CARD"; "PAYPAL" -> "WALLET"; "SEPA_DIRECT_DEBIT" -> "BANK_ACCOUNT"; else -> "OTHER" })
                    put("identifier", body.string("iban") ?: "new ${type.string("description")}")
                }
                json(200, buildJsonObject { put("paymentMethodId", id); put("redirectUrl", "/psp/register?method=$id") })
            }
            path == "payment_methods/confirm" -> {
                val id = body["paymentMethodId"]!!.jsonPrimitive.long
                val (owner, method) = pending[id]?.takeIf { it.first == user } ?: return Answer(404, "text/plain", "no registration $id")
                if (!payments.isPaid(id.toString())) return json(402, buildJsonObject { put("error", "payment method not authorised") })
                pending.remove(id)
                methods.getValue(owner) += method
                json(200, method)
            }
            else -> Answer(404, "text/plain", "no payment call ${request.method} $path")
        }
    }
}
