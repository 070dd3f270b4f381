/*
 * STAND-IN for the app's HCI server, which can't be had here. A small HTTP server on localhost
 * (JDK com.sun.net.httpserver) that answers the HCI requests the app posts: a JSON object whose
 * svcReqL lists service requests {meth, req}; the answer's svcResL has one {meth, err, res} for
 * each. Each res is built from its request and the data files in stubs/hci-server/data; a method
 * the stand-in does not know gets err METH_NA, a request it can't answer its HCI error code. Later
 * areas add their methods to [methods].
 * Tests and the start command (StartApp) start it and point the app at it with the system
 * property hci.url = [url].
 */
package stubs.hci

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class HciStandIn(private val data: File = File("stubs/hci-server/data"), port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/hci"

    /** The push users and their subscriptions (SUBSCR_* methods). */
    val subscriptions = Subscriptions()

    private val methods: Map<String, (JsonObject) -> JsonObject> = subscriptions.methods + mapOf(
        "SERVER_INFO" to ::serverInfo,
        "JOURNEY_MATCH" to ::journeyMatch,
        "JOURNEY_GEO_POS" to ::journeyGeoPos,
        "LOC_MATCH" to ::locMatch,
        "LOC_GEO_POS" to ::locGeoPos,
        "TARIFF_SEARCH" to ::tariffSearch,
        "TRIP_SEARCH" to ::tripSearch,
        "RECONSTRUCTION" to ::reconstruction,
        "SHARE_SMS" to ::shareSms,
        "STATION_BOARD" to ::stationBoard,
        "JOURNEY_DETAILS" to ::journeyDetails,
        "GIS_ROUTE" to ::gisRoute,
        "ONE_FIELD_SEARCH" to ::oneFieldSearch,
    )

    init {
        server.createContext("/hci") { exchange ->
            val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
            val results = buildJsonArray {
                request["svcReqL"]!!.jsonArray.forEach { svcReq ->
                    val meth = svcReq.jsonObject["meth"]!!.jsonPrimitive.content
                    val handler = methods[meth]
                    val res = try {
                        handler?.invoke(svcReq.jsonObject["req"]!!.jsonObject)
                    } catch (e: HciError) {
                        null.also { add(buildJsonObject { put("meth", meth); put("err", e.err) }) }
                    }
                    if (res != null || handler == null) add(buildJsonObject {
                        put("meth", meth)
                        put("err", if (handler == null) "METH_NA" else "OK")
                        if (res != null) put("res", res)
                    })
                }
            }
            val answer = buildJsonObject { put("svcResL", results) }.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
    }

    /**
     * Booking of a fare booked in the app (POST /xbook?fare=&from=&to=, stop ids): answers the
     * booking number; 409 when a stop lies outside the countries of the fare's xbook list.
     */
    private fun xbook(query: Map<String, String>): String? {
        val fare = file("tariffs.json").first { it.str("name") == query["fare"] }
        val stops = stops()
        val countries = fare.strings("xbook")
        if (listOf(query["from"], query["to"]).any { stops[it]?.str("country") !in countries }) return null
        return "XB-" + query["from"] + "-" + query["to"] + "-" + bookings.incrementAndGet()
    }

    private val bookings = java.util.concurrent.atomic.AtomicInteger()

    init {
        server.createContext("/xbook") { exchange ->
            val query = exchange.requestURI.rawQuery.split("&").associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val number = xbook(query)?.toByteArray()
            exchange.sendResponseHeaders(if (number == null) 409 else 200, number?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (number != null) it.write(number) }
        }
    }

    init {
        // The RSS feeds of the server info's channels (relative links in data/rss-channels.json): the files of data/rss.
        server.createContext("/rss/") { exchange ->
            val feed = File(data, "rss/" + exchange.requestURI.path.substringAfterLast('/')).takeIf { it.isFile }?.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/rss+xml; charset=utf-8")
            exchange.sendResponseHeaders(if (feed == null) 404 else 200, feed?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (feed != null) it.write(feed) }
        }
    }

    /** The SMS that SHARE_SMS had this server send: receiver number and text. */
    val sentSms = mutableListOf<Pair<String, String>>()

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun file(name: String) = Json.parseToJsonElement(File(data, name).readText()).jsonArray.map { it.jsonObject }

    private fun JsonObject.strings(key: String) = this[key]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()

    private fun JsonObject.flag(key: String) = this[key]?.jsonPrimitive?.boolean ?: false

    /** A text of the data files in the request's language, else in English. */
    private fun JsonElement.text(lang: String) = jsonObject.let { it[lang] ?: it["en"] }!!

    /**
     * SERVER_INFO: the request filters asked for (all if none), without skipReqIds, with names in
     * the request's language; product filters are marked only when queryProducts; RSS channels
     * only when enableRss; services are the supported methods this stand-in answers.
     */
    private fun serverInfo(req: JsonObject): JsonObject {
        val lang = req["lang"]!!.jsonPrimitive.content
        val asked = req.strings("requestFilters")
        val skipped = req.strings("skipReqIds")
        val filters = file("request-filters.json").filter { (asked.isEmpty() || it.str("id") in asked) && it.str("id") !in skipped }
        val icons = mutableListOf<String>()
        val links = mutableListOf<String>()
        fun index(list: MutableList<String>, value: String) = list.indexOf(value).takeIf { it >= 0 } ?: list.add(value).let { list.size - 1 }
        val requestFilters = filters.map { filter ->
            buildJsonObject {
                put("id", filter["id"]!!)
                put("options", JsonArray(filter["options"]!!.jsonArray.map { option ->
                    val o = option.jsonObject
                    buildJsonObject {
                        put("value", o["value"]!!)
                        put("isDefault", o.flag("default"))
                        put("info", buildJsonObject {
                            put("name", o["name"]!!.text(lang))
                            o["icon"]?.let { put("iconIndex", index(icons, it.jsonPrimitive.content)) }
                            o["priority"]?.let { put("priority", it) }
                            o["group"]?.let { put("groupId", it) }
                        })
                    }
                }))
            }
        }
        val channels = if (!req.flag("enableRss")) null else file("rss-channels.json").map { channel ->
            buildJsonObject {
                put("name", channel["name"]!!)
                put("description", channel["description"]!!.text(lang))
                put("urlIndex", index(links, channel.str("url")))
                put("iconIndex", index(links, channel.str("icon")))
                put("subscribedByDefault", channel.flag("default"))
                put("pushEnabled", channel.flag("push"))
            }
        }
        return buildJsonObject {
            put("filterIndices", JsonArray(filters.indices.filter { req.flag("queryProducts") && filters[it].flag("product") }.map { JsonPrimitive(it) }))
            put("services", JsonArray(req.strings("supportedHciMethods").filter { it in methods }.map { buildJsonObject { put("key", it); put("value", url) } }))
            channels?.let { put("rss", buildJsonObject { put("channels", JsonArray(it)) }) }
            put("common", buildJsonObject {
                put("requestFilters", JsonArray(requestFilters))
                put("icons", JsonArray(icons.map { buildJsonObject { put("res", it) } }))
                put("links", JsonArray(links.map { buildJsonObject { put("url", if (it.startsWith("/")) url.removeSuffix("/hci") + it else it) } }))
            })
        }
    }

    private val network get() = Json.parseToJsonElement(File(data, "network.json").readText()).jsonObject

    private fun stops() = network["stops"]!!.jsonArray.map { it.jsonObject }.associateBy { it.str("id") }

    /** The journeys of network.json, each with its stops: [stop, arrival HHmm or null, departure HHmm or null]. */
    private fun journeys() = network["journeys"]!!.jsonArray.map { it.jsonObject }

    private fun JsonObject.calls() = this["stops"]!!.jsonArray.map { it.jsonArray }

    private fun JsonArray.time(i: Int) = this[i].takeIf { it !is kotlinx.serialization.json.JsonNull }?.jsonPrimitive?.content

    /** A journey as HCI sends it: name, direction (its last stop) and stops with times HHmmss. */
    private fun journeyJson(journey: JsonObject): JsonObject {
        val stops = stops()
        val calls = journey.calls()
        return buildJsonObject {
            put("name", journey.str("name"))
            put("dirTxt", stops[calls.last()[0].jsonPrimitive.content]!!.str("name"))
            put("stopL", JsonArray(calls.map { call ->
                buildJsonObject {
                    put("name", stops[call[0].jsonPrimitive.content]!!.str("name"))
                    call.time(1)?.let { put("aTimeS", it + "00") }
                    call.time(2)?.let { put("dTimeS", it + "00") }
                }
            }))
        }
    }

    /**
     * JOURNEY_MATCH: the journeys whose name holds the input (any case, spaces ignored), that call
     * at a stop whose name holds the request's stop and, with a country, only at stops of that country.
     */
    private fun journeyMatch(req: JsonObject): JsonObject {
        val stops = stops()
        fun norm(s: String) = s.replace(" ", "").lowercase()
        val input = norm(req.str("input"))
        val stop = req["stop"]?.jsonPrimitive?.content?.lowercase()
        val country = req["country"]?.jsonPrimitive?.content
        val found = journeys().filter { journey ->
            val callStops = journey.calls().map { stops[it[0].jsonPrimitive.content]!! }
            input in norm(journey.str("name")) &&
                (stop == null || callStops.any { stop in it.str("name").lowercase() }) &&
                (country == null || callStops.all { it.str("country") == country })
        }
        return buildJsonObject { put("jnyL", JsonArray(found.map(::journeyJson))) }
    }

    /**
     * STATION_BOARD: the journeys that leave (type DEP) or reach (ARR) the stop named stbLoc at
     * time HHmmss on (earlier ones follow, as the next day's), of the product classes in prodMask (0 or none: all; classes
     * by category in data/products.json), maxJny of them after the first skip, with the realtime
     * time rtTime of a journey that has a delay (minutes) and cncl of a cancelled one; more tells whether
     * others follow, prodMask of the answer the classes that call there. An unknown stop is err LOCATION.
     */
    private fun stationBoard(req: JsonObject): JsonObject {
        val stops = stops()
        val stop = stops.values.firstOrNull { it.str("name").equals(req.str("stbLoc"), true) } ?: throw HciError("LOCATION")
        val dep = req.str("type") == "DEP"
        val classes = file("products.json").associate { it.str("cat") to it.num("cls").toInt() }
        val wanted = req["prodMask"]?.jsonPrimitive?.content?.toInt()?.takeIf { it != 0 } ?: -1
        val calls = journeys().mapNotNull { journey ->
            val calls = journey.calls()
            val at = calls.indexOfFirst { it[0].jsonPrimitive.content == stop.str("id") && it.time(if (dep) 2 else 1) != null }
            if (at < 0) return@mapNotNull null
            val end = if (dep) calls.last() else calls.first()
            Triple(journey, calls[at].time(if (dep) 2 else 1)!! + "00", stops[end[0].jsonPrimitive.content]!!.str("name"))
        }
        val cls = { journey: JsonObject -> classes[journey.str("name").substringBefore(' ')] ?: 0 }
        val time = req.str("time")
        val found = calls.filter { cls(it.first) and wanted != 0 }.sortedWith(compareBy({ it.second < time }, { it.second }))
        val skip = req["skip"]?.jsonPrimitive?.content?.toInt() ?: 0
        val max = req["maxJny"]?.jsonPrimitive?.content?.toInt() ?: found.size
        return buildJsonObject {
            put("jnyL", JsonArray(found.drop(skip).take(max).map { (journey, time, end) ->
                buildJsonObject {
                    put("name", journey.str("name")); put("dirTxt", end); put("time", time); put("cls", cls(journey))
                    journey["delay"]?.let { put("rtTime", LocalTime.parse(time.substring(0, 4), DateTimeFormatter.ofPattern("HHmm")).plusMinutes(it.jsonPrimitive.content.toLong()).format(DateTimeFormatter.ofPattern("HHmm")) + "00") }
                    if (journey["cancelled"]?.jsonPrimitive?.content == "true") put("cncl", true)
                }
            }))
            put("more", found.size > skip + max)
            put("prodMask", journeys().filter { j -> j.calls().any { it[0].jsonPrimitive.content == stop.str("id") } }.fold(0) { mask, j -> mask or cls(j) })
        }
    }

    /**
     * GIS_ROUTE: the route through the stops whose ids id names ("1001|1002|..."), one item per
     * hop: a journey of network.json that runs from one stop straight to the next makes it an item
     * of that journey (kind S for class 1, the IC, else R), a hop no journey runs is walked (X).
     * showTitle asks for the R items, showDate for the S items; includeGeometry gives each item
     * the coordinates of its two stops. An unknown stop is err LOCATION.
     */
    private fun gisRoute(req: JsonObject): JsonObject {
        val stops = stops()
        val ids = req["id"]?.jsonPrimitive?.content.orEmpty().split('|').filter { it.isNotEmpty() }
        if (ids.size < 2) throw HciError("PARAM")
        val route = ids.map { stops[it] ?: throw HciError("LOCATION") }
        val classes = file("products.json").associate { it.str("cat") to it.num("cls").toInt() }
        val regional = req.flag("showTitle")
        val service = req.flag("showDate")
        val items = route.zipWithNext().mapNotNull { (a, b) ->
            val journey = journeys().firstOrNull { j ->
                j.calls().map { it[0].jsonPrimitive.content }.zipWithNext().contains(a.str("id") to b.str("id"))
            }
            val kind = when {
                journey == null -> "X"
                classes[journey.str("name").substringBefore(' ')] == 1 -> "S"
                else -> "R"
            }
            if (kind == "R" && !regional || kind == "S" && !service) return@mapNotNull null
            buildJsonObject {
                put("kind", kind)
                put("name", journey?.str("name") ?: "")
                if (req.flag("includeGeometry")) put("crdL", JsonArray(listOf(a, b).map { buildJsonObject { put("x", it["x"]!!); put("y", it["y"]!!) } }))
            }
        }
        return buildJsonObject {
            put("header", buildJsonObject { put("regional", regional); put("service", service) })
            put("routes", buildJsonArray { add(buildJsonObject { put("routes", buildJsonArray { add(buildJsonObject { put("itemL", JsonArray(items)) }) }) }) })
        }
    }

    /** The journeys whose changes are pushed, by name, with the flags asked for (see JOURNEY_DETAILS). */
    val monitors = java.util.concurrent.ConcurrentHashMap<String, String>()

    /**
     * JOURNEY_DETAILS: the journey named jid with its stops, their realtime times (rtTime, as at
     * the board, from its delay) and cancellation, each stop with the messages of network.json
     * that name it, the journey with those that name no stop. monitorFlags (comma-separated) has
     * changes of the journey pushed with those flags, empty stops it; the answer tells the flags.
     * An unknown journey is err PARAM.
     */
    private fun journeyDetails(req: JsonObject): JsonObject {
        val journey = journeys().firstOrNull { it.str("name") == req.str("jid") } ?: throw HciError("PARAM")
        req["monitorFlags"]?.jsonPrimitive?.content?.let { if (it.isEmpty()) monitors.remove(journey.str("name")) else monitors[journey.str("name")] = it }
        val delay = journey["delay"]?.jsonPrimitive?.content?.toLong()
        val cancelled = journey["cancelled"]?.jsonPrimitive?.content == "true"
        val messages = journey["messages"]?.jsonArray?.map { it.jsonObject }.orEmpty()
        fun JsonObject.message() = buildJsonObject { put("code", this@message["code"]!!); put("txt", this@message["text"]!!); this@message["short"]?.let { put("txtS", it) } }
        fun realtime(time: String) = LocalTime.parse(time, DateTimeFormatter.ofPattern("HHmm")).plusMinutes(delay!!).format(DateTimeFormatter.ofPattern("HHmm")) + "00"
        val plain = journeyJson(journey)
        return buildJsonObject {
            put("journey", buildJsonObject {
                plain.forEach { (key, value) -> if (key != "stopL") put(key, value) }
                put("stopL", JsonArray(plain["stopL"]!!.jsonArray.zip(journey.calls()) { stop, call ->
                    buildJsonObject {
                        stop.jsonObject.forEach { (key, value) -> put(key, value) }
                        if (delay != null) { call.time(1)?.let { put("aTimeR", realtime(it)) }; call.time(2)?.let { put("dTimeR", realtime(it)) } }
                        if (cancelled) put("cncl", true)
                        put("msgL", JsonArray(messages.filter { call[0].jsonPrimitive.content in it.strings("stops") }.map { it.message() }))
                    }
                }))
                put("msgL", JsonArray(messages.filter { it.strings("stops").isEmpty() }.map { it.message() }))
                if (cancelled) put("cncl", true)
                monitors[journey.str("name")]?.let { put("monitorFlags", it) }
            })
        }
    }

    /** JOURNEY_GEO_POS: the journeys that call at a stop inside rect. */
    private fun journeyGeoPos(req: JsonObject): JsonObject {
        val stops = stops()
        val rect = req["rect"]!!.jsonObject
        fun coord(name: String, axis: String) = rect[name]!!.jsonObject[axis]!!.jsonPrimitive.content.toDouble()
        val (x0, x1) = coord("llCrd", "x").let { a -> coord("urCrd", "x").let { b -> minOf(a, b) to maxOf(a, b) } }
        val (y0, y1) = coord("llCrd", "y").let { a -> coord("urCrd", "y").let { b -> minOf(a, b) to maxOf(a, b) } }
        val found = journeys().filter { journey ->
            journey.calls().any { call -> stops[call[0].jsonPrimitive.content]!!.let { it.num("x") in x0..x1 && it.num("y") in y0..y1 } }
        }
        return buildJsonObject { put("jnyL", JsonArray(found.map(::journeyJson))) }
    }

    /** A stop as an HCI location (type S) with its coordinates and the texts of its info by code. */
    private fun locationJson(stop: JsonObject) = buildJsonObject {
        put("name", stop.str("name"))
        put("type", "S")
        put("crd", buildJsonObject { put("x", stop["x"]!!); put("y", stop["y"]!!) })
        stop["info"]?.jsonObject?.let { info ->
            put("attrL", JsonArray(info.map { (code, text) -> buildJsonObject { put("code", code); put("txt", text) } }))
        }
    }

    private fun JsonObject.limit(list: List<JsonObject>) = this["maxLoc"]?.jsonPrimitive?.content?.toInt()?.takeIf { it >= 0 }?.let { list.take(it) } ?: list

    /** LOC_MATCH: the stops whose name holds the input (any case), those starting with it first. */
    private fun locMatch(req: JsonObject): JsonObject {
        val input = req.str("input").trim().lowercase()
        val found = stops().values.filter { input in it.str("name").lowercase() }
            .sortedBy { !it.str("name").lowercase().startsWith(input) }
        return buildJsonObject { put("locL", JsonArray(req.limit(found).map(::locationJson))) }
    }

    /**
     * ONE_FIELD_SEARCH: the query in input, read as "[from] A to B [via C] [at|by HH:MM]" (a
     * connection, CON; "by" asks for arrivals), "departures A" or "arrivals A" (a board, STB_DEP or
     * STB_ARR, direction ARR) or a stop's name alone (its departures). Each name is the stop that LOC_MATCH lists
     * first for it; the stops go to resultSet, the asked things to departures by index. A name that
     * no stop has gives no departures. A time is today's (startDate, startTime).
     */
    private fun oneFieldSearch(req: JsonObject): JsonObject {
        val input = req.str("input").trim()
        val locations = mutableListOf<JsonObject>()
        fun index(name: String): Int? {
            val key = name.trim().lowercase()
            val stop = stops().values.filter { key in it.str("name").lowercase() }.minByOrNull { !it.str("name").lowercase().startsWith(key) } ?: return null
            return locations.indexOf(stop).takeIf { it >= 0 } ?: locations.add(stop).let { locations.size - 1 }
        }
        val at = Regex("""\s+(at|by)\s+(\d{1,2}):(\d{2})$""", RegexOption.IGNORE_CASE).find(input)
        val query = if (at == null) input else input.substring(0, at.range.first)
        val connection = Regex("""^(?:from\s+)?(.+?)\s+to\s+(.+?)(?:\s+via\s+(.+))?$""", RegexOption.IGNORE_CASE).find(query)
        val board = Regex("""^(departures|arrivals)\s+(.+)$""", RegexOption.IGNORE_CASE).find(query)
        val asked = when {
            connection != null -> {
                val (from, to, via) = connection.destructured
                val indices = listOf(index(from), index(to)) + via.takeIf { it.isNotEmpty() }?.let { listOf(index(it)) }.orEmpty()
                if (null in indices) null else buildJsonObject {
                    put("type", "CON")
                    put("departureIndices", JsonArray(listOf(JsonPrimitive(indices[0]))))
                    put("arrivalIndices", JsonArray(listOf(JsonPrimitive(indices[1]))))
                    put("viaIndices", JsonArray(indices.drop(2).map { JsonPrimitive(it) }))
                }
            }
            else -> {
                val arrivals = board?.groupValues?.get(1)?.lowercase() == "arrivals"
                index(board?.groupValues?.get(2) ?: query)?.let { stop ->
                    buildJsonObject {
                        put("type", if (arrivals) "STB_ARR" else "STB_DEP")
                        put(if (arrivals) "arrivalIndices" else "departureIndices", JsonArray(listOf(JsonPrimitive(stop))))
                    }
                }
            }
        }
        return buildJsonObject {
            put("resultSet", buildJsonObject { put("locations", JsonArray(locations.map(::locationJson))) })
            put("departures", JsonArray(listOfNotNull(asked)))
            if (at != null) {
                put("startDate", java.time.LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))
                put("startTime", "%02d%s00".format(at.groupValues[2].toInt(), at.groupValues[3]))
            }
            // the app builds every request of the answer in this direction: arrivals for a connection "by" a time and an arrivals board
            put("direction", if (connection != null && at?.groupValues?.get(1)?.lowercase() == "by" || board?.groupValues?.get(1)?.lowercase() == "arrivals") "ARR" else "DEP")
        }
    }

    /** LOC_GEO_POS: the stops within maxDist metres of center, nearest first. */
    private fun locGeoPos(req: JsonObject): JsonObject {
        val center = req["center"]!!.jsonObject
        val cx = center.num("x")
        val cy = center.num("y")
        val maxDist = req["maxDist"]!!.jsonPrimitive.content.toDouble()
        val found = stops().values.filter { metres(it, cx, cy) <= maxDist }.sortedBy { metres(it, cx, cy) }
        return buildJsonObject { put("locL", JsonArray(req.limit(found).map(::locationJson))) }
    }

    /** Metres between two stops of network.json (equirectangular, fine for a small network). */
    private fun metres(a: JsonObject, bx: Double, by: Double): Double {
        val dx = (a.num("x") - bx) * 111_320 * kotlin.math.cos(Math.toRadians(by))
        val dy = (a.num("y") - by) * 110_540
        return kotlin.math.sqrt(dx * dx + dy * dy)
    }

    /**
     * TARIFF_SEARCH: each fare of tariffs.json costs base + perKm for each started km between the
     * stops named dep and arr (none: 0 km), rounded up to 10 cents; a fare with a shop gets its
     * link for these stops, a fare with xbook its booking link (see [xbook]), a fare with a product
     * (a product of stubs/mobility-server's products.json) the ticketing library's cart product of it
     * at this price. An unknown stop is err LOCATION.
     */
    private fun tariffSearch(req: JsonObject): JsonObject {
        val byName = stops().values.associateBy { it.str("name").lowercase() }
        val dep = byName[req.str("dep").lowercase()] ?: throw HciError("LOCATION")
        val arr = req["arr"]?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.let { byName[it.jsonPrimitive.content.lowercase()] ?: throw HciError("LOCATION") }
        val km = arr?.let { kotlin.math.ceil(metres(dep, it.num("x"), it.num("y")) / 1000).toInt() } ?: 0
        return buildJsonObject {
            put("cur", "EUR")
            put("fares", JsonArray(file("tariffs.json").map { fare ->
                val cents = fare.num("base") + fare.num("perKm") * km
                val price = (kotlin.math.ceil(cents / 10) * 10).toInt()
                buildJsonObject {
                    put("name", fare.str("name"))
                    put("price", price)
                    fare["product"]?.let { put("product", buildJsonObject { put("externalProduct", it); put("price", price); put("currency", "EUR") }.toString()) }
                    fare["shop"]?.let { put("shopUrl", it.jsonPrimitive.content + "?from=" + dep.str("id") + "&to=" + (arr?.str("id") ?: dep.str("id"))) }
                    if ("xbook" in fare) put("xbookUrl", "http://127.0.0.1:${server.address.port}/xbook?fare=" + java.net.URLEncoder.encode(fare.str("name"), "UTF-8") + "&from=" + dep.str("id") + "&to=" + (arr?.str("id") ?: dep.str("id")))
                }
            }))
        }
    }

    /**
     * TRIP_SEARCH: the connections from depLoc to arrLoc (stop names, any case) leaving at the
     * request's time or later (else the next day's): direct journeys, and two journeys with a
     * change at a common stop; the four that arrive first, changes breaking ties. With a via
     * (viaLocL, its first: loc, min the stay in minutes) each is the way to the via, then the first
     * way on from it after the stay; a destination that no journey reaches is walked to from a stop
     * within 1 km (a WALK section, [walkJson]). Only journeys of the product classes in prodMask ride (0 or
     * none: all; classes by category in data/products.json, as at STATION_BOARD). An unknown stop is err LOCATION.
     */
    private fun tripSearch(req: JsonObject): JsonObject {
        val stops = stops()
        val idOf = stops.values.associate { it.str("name").lowercase() to it.str("id") }
        fun id(name: String) = idOf[name.lowercase()] ?: throw HciError("LOCATION")
        val dep = id(req.str("depLoc"))
        val arr = id(req.str("arrLoc"))
        val via = req["viaLocL"]?.jsonArray?.firstOrNull()?.jsonObject
        val time = req.str("time").take(4)
        class Leg(val journey: String, val from: String, val depTime: String, val to: String, val arrTime: String)
        val classes = file("products.json").associate { it.str("cat") to it.num("cls").toInt() }
        val wanted = req["prodMask"]?.jsonPrimitive?.content?.toInt()?.takeIf { it != 0 } ?: -1
        // every ride of one journey of the wanted products between two of its stops
        val legs = journeys().filter { (classes[it.str("name").substringBefore(' ')] ?: 0) and wanted != 0 }.flatMap { journey ->
            val calls = journey.calls()
            calls.indices.flatMap { i ->
                (i + 1 until calls.size).mapNotNull { k ->
                    val d = calls[i].time(2) ?: return@mapNotNull null
                    val a = calls[k].time(1) ?: return@mapNotNull null
                    Leg(journey.str("name"), calls[i][0].jsonPrimitive.content, d, calls[k][0].jsonPrimitive.content, a)
                }
            }
        }
        fun from(dep: String, arr: String, time: String): List<List<Leg>> {
            val first = legs.filter { it.from == dep && it.depTime >= time }
            val direct = first.filter { it.to == arr }.map { listOf(it) }
            // a journey that reaches arr itself is no first leg of a change
            val reaching = direct.map { it.single().journey }.toSet()
            val changing = first.filter { it.to != arr && it.journey !in reaching }.flatMap { a ->
                legs.filter { it.from == a.to && it.to == arr && it.journey != a.journey && it.depTime >= a.arrTime }.map { listOf(a, it) }
            }
            return (direct + changing).sortedWith(compareBy({ it.last().arrTime }, { it.size }))
        }
        // the timetable runs daily: after the day's last one come the next day's first ones
        fun search(dep: String, arr: String, time: String) = from(dep, arr, time).ifEmpty { from(dep, arr, "0000") }
        // a destination that no journey reaches is walked to from a stop within 1 km (walk: journey "")
        fun walkedTo(dep: String, arr: String, time: String) = search(dep, arr, time).ifEmpty {
            stops.values.filter { it.str("id") != arr && metres(it, stops[arr]!!.num("x"), stops[arr]!!.num("y")) <= 1000 }
                .flatMap { near -> search(dep, near.str("id"), time).map { it + Leg("", near.str("id"), it.last().arrTime, arr, it.last().arrTime) } }
                .sortedWith(compareBy({ it.last().arrTime }, { it.size }))
        }
        val found = if (via == null) walkedTo(dep, arr, time).take(4) else {
            val stop = id(via.str("loc"))
            val stay = via["min"]?.jsonPrimitive?.content?.toInt() ?: 0
            search(dep, stop, time).take(4).mapNotNull { toVia ->
                val at = toVia.last().arrTime.let { it.take(2).toInt() * 60 + it.drop(2).toInt() + stay }
                from(stop, arr, "%02d%02d".format(at / 60, at % 60)).firstOrNull()?.let { toVia + it }
            }
        }
        return connections(found.map { con -> con.map { Triple(it.journey, it.from, it.to) } })
    }

    /**
     * The connections of legs (journey, from stop id, to stop id) as HCI sends them: each section
     * with its planned times and, for a journey with a delay (minutes), its realtime times; each
     * connection with its context ctxRecon (the legs), with which RECONSTRUCTION fetches it again.
     */
    private fun connections(found: List<List<Triple<String, String, String>>>): JsonObject {
        val stops = stops()
        val journeys = journeys().associateBy { it.str("name") }
        fun JsonObject.at(stop: String, i: Int) = calls().firstOrNull { it[0].jsonPrimitive.content == stop }?.time(i) ?: throw HciError("PARAM")
        fun late(time: String, delay: Long) = LocalTime.parse(time, DateTimeFormatter.ofPattern("HHmm")).plusMinutes(delay).format(DateTimeFormatter.ofPattern("HHmm")) + "00"
        return buildJsonObject {
            put("conL", JsonArray(found.map { con ->
                buildJsonObject {
                    // a change is a step from one journey to another; walks and staying on the journey are none
                    put("chg", con.map { it.first }.filter { it.isNotEmpty() }.zipWithNext().count { (a, b) -> a != b })
                    put("ctxRecon", con.joinToString(";") { (journey, from, to) -> "$journey@$from@$to" })
                    put("secL", JsonArray(con.mapIndexed { i, (name, from, to) ->
                        if (name.isEmpty()) return@mapIndexed walkJson(from, to, con.getOrNull(i - 1)?.let { (prev, _, end) -> journeys[prev]?.at(end, 1) } ?: throw HciError("PARAM"))
                        val journey = journeys[name] ?: throw HciError("PARAM")
                        buildJsonObject {
                            put("jny", name)
                            put("dep", stops[from]!!.str("name"))
                            put("depTime", journey.at(from, 2) + "00")
                            put("arr", stops[to]!!.str("name"))
                            put("arrTime", journey.at(to, 1) + "00")
                            journey["delay"]?.jsonPrimitive?.content?.toLong()?.let {
                                put("rtDepTime", late(journey.at(from, 2), it))
                                put("rtArrTime", late(journey.at(to, 1), it))
                            }
                        }
                    }))
                }
            }))
        }
    }

    /**
     * A walk from stop [from] to stop [to] (ids) after a journey's arrival there at [after] (HHmm),
     * at 5 km/h: type WALK, its GIS route context gisCtx (the two stops, as GIS_ROUTE takes them).
     */
    private fun walkJson(from: String, to: String, after: String): JsonObject {
        val stops = stops()
        val a = stops[from]!!
        val b = stops[to]!!
        val minutes = kotlin.math.ceil(metres(a, b.num("x"), b.num("y")) / 83.3).toLong()
        val start = LocalTime.parse(after, DateTimeFormatter.ofPattern("HHmm"))
        return buildJsonObject {
            put("type", "WALK")
            put("jny", "Walk")
            put("dep", a.str("name"))
            put("depTime", start.format(DateTimeFormatter.ofPattern("HHmm")) + "00")
            put("arr", b.str("name"))
            put("arrTime", start.plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HHmm")) + "00")
            put("gisCtx", "$from|$to")
        }
    }

    /** RECONSTRUCTION: the connection of ctxRecon (as TRIP_SEARCH makes it) with the current data; an unknown one is err PARAM. */
    private fun reconstruction(req: JsonObject): JsonObject =
        connections(listOf(req.str("ctxRecon").split(";").map { leg -> leg.split("@").let { Triple(it[0], it[1], it.getOrNull(2) ?: throw HciError("PARAM")) } }))

    /**
     * SHARE_SMS: sends msg to recvNum (kept in [sentSms]; no SMS leaves this machine). A number of
     * other than 5 to 15 digits, a leading + allowed, is err PARAM.
     */
    private fun shareSms(req: JsonObject): JsonObject {
        val number = req.str("recvNum")
        if (!Regex("\\+?[0-9]{5,15}").matches(number)) throw HciError("PARAM")
        synchronized(sentSms) { sentSms += number to req.str("msg") }
        return buildJsonObject { put("recvNum", number) }
    }

    private fun JsonObject.num(key: String) = this[key]!!.jsonPrimitive.content.toDouble()

    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content

    /** A request that the stand-in answers with the HCI error code [err]. */
    class HciError(val err: String) : Exception(err)
}
