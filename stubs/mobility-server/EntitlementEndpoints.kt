/*
 * STAND-IN for the entitlement service (entitlement_rest/v3) of the mobility server and, in
 * PaymentProvider, for the payment service providers (card, PayPal, SEPA), which are not rebuilt.
 * It lists the purchased entitlements of the customer of the bearer token (data/entitlements.json
 * and what was bought since), filtered by the request's ids and validity window, sorted and paged
 * as the request's pagination asks. A purchase (customer or guest) of a product of
 * data/products.json opens an order that waits for its payment at the provider's page; the
 * provider answers unpaid, so confirming the order is refused (402), unless a test's own call has
 * set it paid (PaymentProvider.setPaid). An unknown token gets 401.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** The payment service providers: an order is unpaid until a test's own call sets it paid. */
class PaymentProvider {
    private val paid = ConcurrentHashMap.newKeySet<String>()

    fun setPaid(orderId: String) {
        paid += orderId
    }

    fun isPaid(orderId: String) = orderId in paid
}

class EntitlementEndpoints(data: File, private val customers: CustomerEndpoints, val payments: PaymentProvider) {
    private val entitlements = Json.parseToJsonElement(File(data, "entitlements.json").readText()).jsonObject
        .mapValuesTo(ConcurrentHashMap()) { (_, list) -> CopyOnWriteArrayList(list.jsonArray.map { it.jsonObject }) }

    private val products = Json.parseToJsonElement(File(data, "products.json").readText()).jsonObject

    /** The payment types a guest may pay with (payment-methods.json). */
    private val guestPaymentTypes = Json.parseToJsonElement(File(data, "payment-methods.json").readText()).jsonObject["anonymousPaymentTypes"]!!.jsonArray.map { it.jsonPrimitive.content }

    /** order id -> (buyer, "" for a guest; the product's key; price in cents). */
    private val orders = ConcurrentHashMap<String, Triple<String, String, Long>>()

    private val ids = AtomicLong(7000)

    /** entitlement id -> the purchase event that issued it. */
    private val events = ConcurrentHashMap<Long, Long>()

    val handlers: Map<String, (Request) -> Answer> = mapOf(
        "/entitlement_rest/v3/entitlements" to ::entitlement,
        "/psp/pay" to ::providerPage,
        "/entitlement_rest/v3/receipts/" to ::receipt,
        "/ticketing/tickets/" to ::ticketPage,
    )

    private fun JsonObject.instant(key: String) = Instant.parse(this[key]!!.jsonPrimitive.content)

    private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

    private fun json(status: Int, body: JsonObject) = Answer(status, "application/json", body.toString())

    private fun entitlement(request: Request): Answer {
        val path = request.path.removePrefix("/entitlement_rest/v3/entitlements").trim('/')
        // A guest's buy and buy_confirm come with the app's client credentials only, no user token.
        val user = customers.userOf(request) ?: if (path == "buy" || path == "buy_confirm") "" else return Answer(401, "text/plain", "unknown token")
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        return when (request.method to path) {
            "POST" to "" -> list(user, body)
            "GET" to "" -> json(200, buildJsonObject { put("staticEntitlements", JsonArray(staticParts(request.query["eventNumber"]!!.toLong()))) })
            "POST" to "buy" -> if (body["paymentMethodId"]?.jsonPrimitive?.content !in guestPaymentTypes) Answer(422, "text/plain", "payment type not offered to guests") else order("", body["offer"]!!.jsonObject.string("id")!!, body["price"]!!.jsonPrimitive.long, 200)
            "POST" to "customer/buy" -> order(user.ifEmpty { return Answer(401, "text/plain", "no customer") },
                body["entitlementSpecification"]!!.jsonObject.string("inputData")!!, body["price"]?.jsonPrimitive?.long ?: 0, 402)
            "POST" to "buy_confirm", "POST" to "customer/buy_confirm" -> confirm(body.string("orderRefId")!!)
            else -> Answer(404, "text/plain", "no entitlement call ${request.method} $path")
        }
    }

    /** The ticket web page of the user's ticket: its name, zone, traveller, validity and price. */
    private fun ticketPage(request: Request): Answer {
        val user = customers.userOf(request) ?: return Answer(401, "text/plain", "unknown token")
        val id = request.path.removePrefix("/ticketing/tickets/").toLongOrNull()
        val ticket = entitlements[user].orEmpty().firstOrNull { it["entitlementId"]!!.jsonPrimitive.long == id }
            ?: return Answer(404, "text/plain", "no ticket $id")
        val rows = listOf("validityShortInfo", "userInfo", "validityStart", "validityEnd", "priceText")
            .mapNotNull { key -> ticket.string(key)?.let { "<dt>$key</dt><dd>$it</dd>" } }.joinToString("")
        return Answer(200, "text/html", "<html><body><h1>${ticket.string("displayText")}</h1><dl>$rows</dl></body></html>")
    }

    private fun list(user: String, query: JsonObject): Answer {
        val ids = (query["entitlementIds"] as? JsonArray)?.map { it.jsonPrimitive.long }
        val from = query.string("validFrom")?.let(Instant::parse)
        val until = query.string("validUntil")?.let(Instant::parse)
        var found = entitlements[user].orEmpty()
            .filter { ids == null || it["entitlementId"]!!.jsonPrimitive.long in ids }
            .filter { from == null || it.instant("validityEnd") >= from }
            .filter { until == null || it.instant("validityStart") <= until }
        val page = query["pagination"] as? JsonObject
        if (page != null) {
            val field = page.string("sortField") ?: "validityEnd"
            found = found.sortedBy { it.instant(field) }
            if (page.string("sortOrder") == "DESCENDING") found = found.reversed()
            found = found.drop(page["offset"]!!.jsonPrimitive.int).take(page["limit"]!!.jsonPrimitive.int)
        }
        return json(200, buildJsonObject { put("entitlements", JsonArray(found)) })
    }

    /** Opens an order of [product]; its payment waits at the provider's page. */
    private fun order(buyer: String, product: String, price: Long, status: Int): Answer {
        if (product !in products) return Answer(404, "text/plain", "unknown product $product")
        val orderId = "O-${ids.incrementAndGet()}"
        orders[orderId] = Triple(buyer, product, price)
        return json(status, buildJsonObject {
            put("orderId", orderId)
            putJsonObject("payment") {
                put("type", "NAVI_INSTRUCTIONS")
                putJsonObject("redirect") { put("url", "/psp/pay?order=$orderId"); put("redirectTarget", "BROWSER") }
            }
        })
    }

    /** Issues the order's entitlement once the provider has it paid. */
    private fun confirm(orderId: String): Answer {
        val (buyer, key, price) = orders[orderId] ?: return Answer(404, "text/plain", "unknown order $orderId")
        if (!payments.isPaid(orderId)) return json(402, buildJsonObject { put("error", "payment not completed") })
        orders.remove(orderId)
        val product = products[key]!!.jsonObject
        val id = ids.incrementAndGet()
        val start = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val entitlement = buildJsonObject {
            put("entitlementId", id)
            put("validityStart", start.toString())
            put("validityEnd", start.plus(product["hours"]!!.jsonPrimitive.long, ChronoUnit.HOURS).toString())
            put("tariffProductInfo", product.string("name"))
            put("validityShortInfo", product.string("area"))
            put("price", price)
            put("priceText", "%d.%02d EUR".format(price / 100, price % 100))
            put("orderRefId", orderId)
        }
        events[id] = id
        entitlements.getOrPut(buyer) { CopyOnWriteArrayList() } += entitlement
        return json(200, buildJsonObject { put("staticEntitlements", JsonArray(staticParts(id))) })
    }

    /** The barcode data of the entitlements of a purchase event: the entitlement id and order, hex-encoded. */
    private fun staticParts(eventNumber: Long) = entitlements.values.flatten()
        // A ticket of the data files is its own purchase event.
        .filter { it["entitlementId"]!!.jsonPrimitive.long.let { id -> (events[id] ?: id) == eventNumber } }
        .map {
            buildJsonObject {
                put("entitlementId", it["entitlementId"]!!)
                put("entitlementNumber", eventNumber)
                put("staticEntitlement", "${it["entitlementId"]}:${it.string("orderRefId")}".toByteArray().joinToString("") { b -> "%02x".format(b) })
            }
        }

    /** The provider's payment page: the order and its state; nothing on it pays. */
    private fun providerPage(request: Request): Answer {
        val orderId = request.query["order"].orEmpty()
        val state = if (payments.isPaid(orderId)) "paid" else "not paid"
        return Answer(200, "text/html", "<html><body><h1>Payment</h1><p>Order $orderId: $state</p></body></html>")
    }

    /** The receipt of one of the customer's orders: a one-page PDF with the order, the tickets and their prices. */
    private fun receipt(request: Request): Answer {
        val user = customers.userOf(request)?.ifEmpty { null } ?: return Answer(401, "text/plain", "no customer")
        val orderId = request.path.removePrefix("/entitlement_rest/v3/receipts/")
        val tickets = entitlements[user].orEmpty().filter { it.string("orderRefId") == orderId }
        if (tickets.isEmpty()) return Answer(404, "text/plain", "no order $orderId")
        val lines = listOf("Receipt $orderId") + tickets.map { "${it.string("tariffProductInfo")}: ${it.string("priceText")}" }
        return Answer(200, "application/pdf", pdf(lines))
    }

    /** A PDF 1.4 page that shows [lines] in Helvetica, with its cross-reference table. */
    private fun pdf(lines: List<String>): String {
        val text = lines.withIndex().joinToString(" ") { (i, line) -> "BT /F1 12 Tf 50 ${780 - 20 * i} Td (${line.replace("(", "\\(").replace(")", "\\)")}) Tj ET" }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString()
    }
}
