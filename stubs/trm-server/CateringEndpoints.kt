/*
 * STAND-IN part of the TRM backend: the amenity service's on-board catering
 * (/loyalty/amenity/catering/...). Menus of a trip and categories come from data/catering.json;
 * orders are kept in memory per user, their sums computed here from the menu's prices.
 */
package stubs.trm

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

class CateringEndpoints(data: File) {
    private val catering = Json.parseToJsonElement(File(data, "catering.json").readText()).jsonObject
    private val items = catering["menus"]!!.jsonArray.flatMap { it.jsonObject["items"]!!.jsonArray }.associateBy { it.jsonObject["id"]!!.jsonPrimitive.int }

    /** Orders received, by user, in order; each as the service keeps it. */
    val orders = mutableMapOf<String, MutableList<JsonObject>>()

    fun answer(method: String, path: String, user: String, tripRef: String?, body: String): Pair<Int, String> {
        val mine = orders.getOrPut(user) { mutableListOf() }
        val id = path.substringAfter("orders/", "").substringBefore('/').toIntOrNull()
        return when {
            path.endsWith("/menus") -> 200 to JsonArray(catering["menus"]!!.jsonArray.map { it.jsonObject }
                .filter { tripRef == null || it["tripRef"]!!.jsonPrimitive.content == tripRef }
                .map { menu ->
                    buildJsonObject {
                        put("id", menu["id"]!!); put("name", menu["name"]!!); put("status", menu["status"]!!)
                        put("cateringItems", JsonArray(menu["items"]!!.jsonArray.map { buildJsonObject { put("cateringItem", it) } }))
                    }
                }).toString()
            path.endsWith("/categories") -> 200 to catering["categories"].toString()
            path.endsWith("/orders") && method == "GET" -> 200 to JsonArray(mine.filter { tripRef == null || it["ordererTripRef"]?.jsonPrimitive?.content == tripRef }).toString()
            path.endsWith("/orders") && method == "POST" -> store(mine, Json.parseToJsonElement(body).jsonObject, mine.size + 1)
            path.endsWith("/cancel") && method == "POST" -> mine.indexOfFirst { it["id"]!!.jsonPrimitive.int == id }.let { at ->
                if (at < 0) 404 to "{}" else JsonObject(mine[at] + ("status" to Json.parseToJsonElement("2"))).let { mine[at] = it; 200 to it.toString() }
            }
            method == "PUT" && id != null -> if (mine.none { it["id"]!!.jsonPrimitive.int == id }) 404 to "{}"
                else store(mine, Json.parseToJsonElement(body).jsonObject, id)
            else -> 404 to "{}"
        }
    }

    // An order of items the menus don't offer is refused; the sums are the menu's prices times the counts.
    private fun store(mine: MutableList<JsonObject>, order: JsonObject, id: Int): Pair<Int, String> {
        val lines = order["cateringItems"]!!.jsonArray.map { it.jsonObject }
        val known = lines.map { items[it["cateringItem"]!!.jsonObject["id"]!!.jsonPrimitive.int]?.jsonObject ?: return 400 to """{"error":"unknown item"}""" }
        val counts = lines.map { it["itemQuota"]!!.jsonPrimitive.int }
        val stored = buildJsonObject {
            order.forEach { (k, v) -> put(k, v) }
            put("id", id)
            put("status", 1)
            put("cateringItems", JsonArray(known.zip(counts).map { (item, count) -> buildJsonObject { put("cateringItem", item); put("itemQuota", count) } }))
            put("itemsTotal", counts.sum())
            put("totalPrice", known.zip(counts).sumOf { (item, count) -> item["price"]!!.jsonPrimitive.int * count })
            put("totalTax", known.zip(counts).sumOf { (item, count) -> item["tax"]!!.jsonPrimitive.int * count })
        }
        val at = mine.indexOfFirst { it["id"]!!.jsonPrimitive.int == id }
        if (at < 0) mine += stored else mine[at] = stored
        return 200 to stored.toString()
    }
}
