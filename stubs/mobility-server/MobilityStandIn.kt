/*
 * STAND-IN for the ticketing library's backend (the mobility REST backend and its web pages),
 * which can't be had here. A small HTTP server on localhost (JDK com.sun.net.httpserver) with one
 * handler per path prefix in [handlers]; each answer is built from the request and the data files
 * in stubs/mobility-server/data, a failure as JSON with its message. A path no handler knows gets 404. Later areas add their
 * endpoints to [handlers].
 * Tests and the start command start it and point the app at it with the system property
 * mobility.url = [url] (config key MOBILITY_URL); the billing web tab is config key
 * TICKETING_BILLING_URL, set to [billingUrl].
 */
package stubs.mobility

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class MobilityStandIn(private val data: File = File("stubs/mobility-server/data"), port: Int = 0) {

    /** What a handler sees of a request. */
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    class Answer(val status: Int, val contentType: String, val body: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The billing page, with the placeholder that UrlFactory.localizeUrl fills with the language. */
    val billingUrl: String get() = "${url}ticketing/billing?lang={lang}"

    val customers = CustomerEndpoints(data)

    val zvp = ZvpEndpoints(data, customers)

    /** The payment service providers' stand-in; only a test's own call sets an order paid. */
    val payments = PaymentProvider()

    private val entitlements = EntitlementEndpoints(data, customers, payments)

    val reservations = ReservationEndpoints(customers, payments)

    val motics = MoticsEndpoints()

    val paymentMethods = PaymentEndpoints(data, customers, payments, zvp.servicePayments)

    /** One handler per path prefix; the longest prefix that matches answers. */
    private val handlers: Map<String, (Request) -> Answer> = mapOf(
        "/ticketing/billing" to ::billing,
        "/zvp_service_rest/v1/" to zvp::zvpServices,
        "/confirmationinfo_rest/v1/confirmation_infos/" to zvp::confirmationInfos,
        "/zvp_customer_rest/v1/" to zvp::customers,
    ) + customers.handlers + entitlements.handlers + reservations.handlers + motics.handlers + paymentMethods.handlers

    init {
        server.createContext("/") { exchange ->
            val request = exchange.toRequest()
            val handler = handlers.entries.filter { request.path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
            // A request the handler can't read is answered 400 with the reason.
            val answer = try {
                if (customers.expired(request) && !request.path.startsWith("/auth/")) Answer(401, "text/plain", "token expired")
                else handler?.invoke(request) ?: Answer(404, "text/plain", "no handler for ${request.path}")
            } catch (e: RuntimeException) {
                Answer(400, "text/plain", e.toString())
            }.let {
                // the backend tells a failure in JSON, its text as message (CubicErrorDto)
                if (it.status >= 400 && it.contentType == "text/plain") Answer(it.status, "application/json", JsonObject(mapOf("message" to kotlinx.serialization.json.JsonPrimitive(it.body))).toString()) else it
            }
            val bytes = answer.body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "${answer.contentType}; charset=utf-8")
            exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun HttpExchange.toRequest() = Request(
        requestMethod,
        requestURI.path,
        requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        },
        requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
        requestBody.readBytes().decodeToString(),
    )

    private fun json(name: String) = Json.parseToJsonElement(File(data, name).readText())

    /** A text of the data files in the language asked for, else in English. */
    private fun JsonObject.text(key: String, lang: String) = this[key]!!.jsonObject.let { it[lang] ?: it["en"] }!!.jsonPrimitive.content

    /**
     * The billing web page: its texts in the request's language (query lang, else English) and
     * the bills of the data file, newest first.
     */
    private fun billing(request: Request): Answer {
        val page = json("billing.json").jsonObject
        val lang = request.query["lang"] ?: "en"
        val bills = page["bills"]!!.jsonArray.map { it.jsonObject }.sortedByDescending { it["date"]!!.jsonPrimitive.content }
        val rows = bills.joinToString("") { "<li>${it["date"]!!.jsonPrimitive.content}: ${it["amount"]!!.jsonPrimitive.content} EUR</li>" }
        val body = if (bills.isEmpty()) "<p>${page.text("empty", lang)}</p>" else "<ul>$rows</ul>"
        return Answer(200, "text/html", "<html lang=\"$lang\"><body><h1>${page.text("title", lang)}</h1>$body</body></html>")
    }
}
