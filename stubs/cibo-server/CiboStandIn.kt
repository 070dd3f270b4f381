/*
 * STAND-IN for the CiBo check-in backend (check-in/out, confirmation, ticket details,
 * entitlement, tracking bundles), which can't be had here. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver); each answer is computed from the request and data/cibo.json (users by
 * bearer token, or by the subject of a JWT bearer token, stops of the network, prices per km). Trips live in memory. An unknown token
 * gets 401; a rule the backend enforces gets the backend's error reply {"Error": {...}} with its
 * MessageId. Tests point talnolor.CheckInClient at [url] (CheckInConfiguration.baseUrl).
 */
package stubs.cibo

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.cos
import kotlin.math.sqrt

class CiboStandIn(data: File = File("stubs/cibo-server/data")) {

    private class Trip(val id: String, val token: String, val stop: JsonObject, val validFrom: Instant, val travellers: JsonObject, var confirmed: Boolean = false, var checkOut: JsonObject? = null, var price: Int? = null, var bundles: Int = 0, var km: Double = 0.0, var checkedOutAt: Instant? = null)

    private val db = Json.parseToJsonElement(File(data, "cibo.json").readText()).jsonObject
    private val users = db["users"]!!.jsonObject
    private val stops = db["stops"]!!.jsonArray.map { it.jsonObject }
    private val pricing = db["pricing"]!!.jsonObject
    private val trips = mutableListOf<Trip>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.answer() }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun HttpExchange.answer() {
        val token = requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { if (users[it] == null) subject(it) ?: it else it }
        val body = requestBody.readBytes().decodeToString().takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject }
        val (status, reply) = when {
            token == null || users[token] == null -> 401 to "{}"
            else -> route(requestURI.path, token, body)
        }
        val bytes = reply.toByteArray()
        responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    /** The subject (sub) of a JWT, such as the identity provider's access tokens; null for another token. */
    private fun subject(token: String): String? = runCatching {
        Json.parseToJsonElement(java.util.Base64.getUrlDecoder().decode(token.split('.')[1]).decodeToString()).jsonObject["sub"]!!.jsonPrimitive.content
    }.getOrNull()

    private fun route(path: String, token: String, body: JsonObject?): Pair<Int, String> = when (path) {
        "/CiBo/CiCo/CheckIn" -> checkIn(token, body!!)
        "/CiBo/CiCo/CheckInConfirmed" -> withTrip(token, body!!.string("TripId")) { it.confirmed = true; ok("""{"TripId":"${it.id}","Confirmed":true}""") }
        "/CiBo/CiCo/CheckOut" -> withTrip(token, body!!.string("TripId")) { checkOut(it, body) }
        "/CiBo/CiCo/TicketDetails" -> ticket(token, body!!["Id"]!!.jsonPrimitive.long) { """{"Ticket":$it}""" }
        "/CiBo/CiCo/CiBoTicketDetails" -> body!!["Id"]!!.jsonPrimitive.long.let { id -> ticket(token, id) { """{"Details":$it,${accounting(id)}}""" } }
        "/CiBo/CiCo/Entitlement" -> users[token]!!.jsonObject.let { user ->
            ok("""{"Entitled":${user["entitled"]!!.jsonPrimitive.boolean},"Products":${user["products"]}}""")
        }
        "/Tracking/App/TrackingBundle" -> withTrip(token, body!!.string("Access")) { it.bundles++; ok("""{"Access":"${it.id}","Stored":true}""") }
        else -> 404 to "{}"
    }

    private fun checkIn(token: String, body: JsonObject): Pair<Int, String> {
        trips.firstOrNull { it.token == token && it.checkOut == null }?.let { active ->
            // A check-in not yet confirmed is answered again, with the backend's -1004 beside it.
            if (active.confirmed) return error(-1001, "Active check-in")
            return ok(tripJson(active, """"Error":{"Subject":"CiBo","Message":"Active check-in without confirmation","MessageId":-1004},"""))
        }
        val stop = stops.firstOrNull { it.string("id") == body.string("StopId") } ?: return error(-1008, "Unknown stop")
        // The check-in coordinate must lie near the stop that is named.
        val coord = body["Coord"]!!.jsonArray.firstOrNull()?.jsonArray
        if (coord == null || distanceKm(stop, coord[0].jsonPrimitive.double, coord[1].jsonPrimitive.double) > 0.5) return error(-1008, "Stop not matching coordinate")
        if ((stop["network"]?.jsonPrimitive?.content ?: db.string("network")) != db.string("network")) return error(-1064, "Invalid traffic network")
        val trip = Trip("T${trips.size + 1}", token, stop, Instant.now().truncatedTo(ChronoUnit.SECONDS), body)
        trips += trip
        return ok(tripJson(trip))
    }

    private fun tripJson(trip: Trip, prefix: String = ""): String {
        val validTo = trip.validFrom.plus(pricing["validHours"]!!.jsonPrimitive.long, ChronoUnit.HOURS)
        return """{$prefix"TripId":"${trip.id}","ValidFrom":"${trip.validFrom}","ValidTo":"$validTo","TicketName":"eezy ${trip.stop.string("name")}"}"""
    }

    private fun checkOut(trip: Trip, body: JsonObject): Pair<Int, String> {
        val stop = stops.firstOrNull { it.string("id") == body.string("StopId") } ?: return error(-1008, "Unknown stop")
        // The price grows with the straight distance between the check-in and check-out stops.
        val km = distanceKm(trip.stop, stop.num("lat"), stop.num("lon"))
        trip.checkOut = stop
        trip.km = km
        trip.checkedOutAt = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        trip.price = pricing["baseCents"]!!.jsonPrimitive.int + (km * pricing["centsPerKm"]!!.jsonPrimitive.int).toInt()
        return ok("""{"TripId":"${trip.id}","Stop":"${stop.string("name")}","Price":${trip.price}}""")
    }

    private fun ticket(token: String, id: Long, wrap: (String) -> String): Pair<Int, String> {
        val trip = trips.firstOrNull { it.token == token && it.id == "T$id" && it.checkOut != null } ?: return error(-1002, "No such ticket")
        return ok(wrap("""{"Id":$id,"Name":"eezy ${trip.stop.string("name")} - ${trip.checkOut!!.string("name")}","ValidFrom":"${trip.validFrom}","Price":${trip.price}}"""))
    }

    /**
     * A checked-out trip's accounting and deposit: each adult pays the trip's price, a child or a
     * bike half of it; the tariff distance is the straight distance between the two stops.
     */
    private fun accounting(id: Long): String {
        val trip = trips.first { it.id == "T$id" }
        val each = trip.price!! / 100.0
        fun passengers(key: String, share: Double) = (1..(trip.travellers[key]?.jsonPrimitive?.int ?: 0)).joinToString(",", "[", "]") { """{"Percent":${each * share}}""" }
        val adults = passengers("NumAdults", 1.0)
        val children = passengers("NumChildren", 0.5)
        val bikes = passengers("NumBikes", 0.5)
        val cost = each * ((trip.travellers["NumAdults"]?.jsonPrimitive?.int ?: 0) + 0.5 * ((trip.travellers["NumChildren"]?.jsonPrimitive?.int ?: 0) + (trip.travellers["NumBikes"]?.jsonPrimitive?.int ?: 0)))
        val travelClass = if (trip.travellers["FirstClass"]?.jsonPrimitive?.boolean == true) 1 else 2
        val from = trip.stop.string("name")
        val to = trip.checkOut!!.string("name")
        return """"Accounting":{"TicketId":$id,"Origin":"$from","Destination":"$to","Departure":"${trip.validFrom}","Arrival":"${trip.checkedOutAt}",""" +
            """"Trips":[{"JourneyTariff":${"%.1f".format(java.util.Locale.ROOT, trip.km)},"TravelClass":$travelClass,"Adults":$adults,"Children":$children,"Bikes":$bikes}]},""" +
            """"Deposit":{"Cost":$cost,"FromZone":"$from","ToZone":"$to","StartTime":"${trip.validFrom}","EndTime":"${trip.checkedOutAt}"}"""
    }

    private fun withTrip(token: String, id: String?, action: (Trip) -> Pair<Int, String>): Pair<Int, String> {
        val trip = trips.firstOrNull { it.token == token && it.id == id && it.checkOut == null } ?: return error(-1002, "No active check-in")
        return action(trip)
    }

    private fun ok(json: String) = 200 to json

    private fun error(code: Int, message: String) = 200 to """{"Error":{"Subject":"CiBo","Message":"$message","MessageId":$code}}"""

    private fun JsonObject.string(key: String) = this[key]?.jsonPrimitive?.content

    private fun JsonObject.num(key: String) = this[key]!!.jsonPrimitive.double

    private fun distanceKm(stop: JsonObject, lat: Double, lon: Double): Double {
        val dLat = (lat - stop.num("lat")) * 111.2
        val dLon = (lon - stop.num("lon")) * 111.2 * cos(Math.toRadians(lat))
        return sqrt(dLat * dLat + dLon * dLon)
    }
}
