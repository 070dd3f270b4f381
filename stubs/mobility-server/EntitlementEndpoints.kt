/*
 * STAND-IN for the entitlement service (entitlement_rest/v3) of the mobility server: lists the
 * purchased entitlements of the customer of the bearer token from data/entitlements.json, filtered
 * by the request's ids and validity window, sorted and paged as the request's pagination asks.
 * An unknown token gets 401.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.io.File
import java.time.Instant

class EntitlementEndpoints(data: File, private val customers: CustomerEndpoints) {
    private val entitlements = Json.parseToJsonElement(File(data, "entitlements.json").readText()).jsonObject
        .mapValues { (_, list) -> list.jsonArray.map { it.jsonObject } }

    val handlers: Map<String, (Request) -> Answer> = mapOf(
        "/entitlement_rest/v3/entitlements" to ::list,
    )

    private fun JsonObject.instant(key: String) = Instant.parse(this[key]!!.jsonPrimitive.content)

    private fun list(request: Request): Answer {
        val user = customers.userOf(request) ?: return Answer(401, "text/plain", "unknown token")
        if (request.method != "POST") return Answer(405, "text/plain", "POST an entitlement query")
        val query = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        val ids = (query["entitlementIds"] as? JsonArray)?.map { it.jsonPrimitive.long }
        val from = (query["validFrom"] as? kotlinx.serialization.json.JsonPrimitive)?.takeIf { it.isString }?.let { Instant.parse(it.content) }
        val until = (query["validUntil"] as? kotlinx.serialization.json.JsonPrimitive)?.takeIf { it.isString }?.let { Instant.parse(it.content) }
        var found = entitlements[user].orEmpty()
            .filter { ids == null || it["entitlementId"]!!.jsonPrimitive.long in ids }
            .filter { from == null || it.instant("validityEnd") >= from }
            .filter { until == null || it.instant("validityStart") <= until }
        val page = query["pagination"] as? JsonObject
        if (page != null) {
            val field = page["sortField"]?.jsonPrimitive?.content ?: "validityEnd"
            found = found.sortedBy { it.instant(field) }
            if (page["sortOrder"]?.jsonPrimitive?.content == "DESCENDING") found = found.reversed()
            found = found.drop(page["offset"]!!.jsonPrimitive.int).take(page["limit"]!!.jsonPrimitive.int)
        }
        return Answer(200, "application/json", buildJsonObject { put("entitlements", JsonArray(found)) }.toString())
    }
}
