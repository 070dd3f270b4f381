/*
 * STAND-IN for the TRM on-board services backend (loyalty, POI, amenity and its content CDN),
 * which can't be had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), port
 * chosen at start; answers are built from the request and the files in data/. The loyalty, POI
 * and amenity services answer only a request with a user and the app's API key (else 401); the
 * CDN (/content) serves its files as they are; the catering (CateringEndpoints) takes the same
 * check; the connect service (/con/updateDeviceFcm) keeps each user's push token, given the API
 * key. Tests set the system property `trm.url` to [url].
 */
package stubs.trm

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class TrmStandIn(private val data: File = File("stubs/trm-server/data"), private val apiKey: String = "talnolor-trm") {

    private val loyalty = Json.parseToJsonElement(File(data, "loyalty.json").readText()).jsonObject
    private val subscriptions = mutableSetOf<Pair<String, Int>>()

    /** Feedback received, by voucher id. */
    val feedback = mutableMapOf<Int, JsonObject>()

    val catering = CateringEndpoints(data)

    /** Push tokens registered, by user token. */
    val devices = mutableMapOf<String, String>()

    /** Requests received, as "METHOD path?query", for tests to see what went out. */
    val requests = mutableListOf<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { it.answer() }
    }

    fun start() = apply { server.start() }

    private fun HttpExchange.answer() {
        requests += "$requestMethod ${requestURI.path}" + (requestURI.rawQuery?.let { "?$it" } ?: "")
        val query = (requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val path = requestURI.path
        val (status, reply) = when {
            path.startsWith("/content/") -> File(data, path.removePrefix("/content/").replace("..", ""))
                .let { if (it.isFile) 200 to it.readText() else 404 to "{}" }
            path == "/con/updateDeviceFcm" -> if (query["apiKey"] != apiKey || query["userToken"].isNullOrEmpty() || query["fcmToken"].isNullOrEmpty()) 401 to """{"error":"unauthorized"}"""
                else { devices[query["userToken"]!!] = query["fcmToken"]!!; 200 to """{"result":"OK"}""" }
            query["user"].isNullOrEmpty() || query["apiKey"] != apiKey -> 401 to """{"error":"unauthorized"}"""
            path.startsWith("/loyalty/amenity/catering/") ->
                catering.answer(requestMethod, path, query["user"]!!, query["tripRef"], requestBody.readBytes().decodeToString())
            path == "/poi/pois" -> 200 to pois(query["id"]?.toInt())
            path == "/loyalty/voucherTypes" -> 200 to loyalty["voucherTypes"].toString()
            path == "/loyalty/vouchers/feedback" -> feedback(Json.parseToJsonElement(requestBody.readBytes().decodeToString()).jsonObject)
            path.startsWith("/loyalty/campaigns/") && path.endsWith("/subscribe") ->
                subscribe(query["user"]!!, path.removePrefix("/loyalty/campaigns/").removeSuffix("/subscribe").toInt())
            else -> 404 to "{}"
        }
        val bytes = reply.toByteArray()
        responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    private fun byId(list: String, id: Int) = loyalty[list]!!.jsonArray.map { it.jsonObject }.firstOrNull { it["id"]!!.jsonPrimitive.int == id }

    // Only a campaign that is subscribed by hand (subscriptionType 1) takes a subscription, once per user.
    private fun subscribe(user: String, id: Int): Pair<Int, String> {
        val campaign = byId("campaigns", id) ?: return 404 to "{}"
        val result = when {
            campaign["subscriptionType"]!!.jsonPrimitive.int != 1 -> "NOT_SUBSCRIBABLE"
            !subscriptions.add(user to id) -> "ALREADY_SUBSCRIBED"
            else -> "OK"
        }
        return 200 to """{"result":"$result"}"""
    }

    private fun feedback(body: JsonObject): Pair<Int, String> {
        val id = body["voucherRef"]!!.jsonPrimitive.int
        val voucher = byId("vouchers", id) ?: return 404 to "{}"
        feedback[id] = body
        return 200 to voucher.toString()
    }

    private fun pois(id: Int?): String {
        val all = Json.parseToJsonElement(File(data, "pois.json").readText()).jsonArray
        return JsonArray(all.filter { id == null || it.jsonObject["id"]!!.jsonPrimitive.int == id }).toString()
    }
}
