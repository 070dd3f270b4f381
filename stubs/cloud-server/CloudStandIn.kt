/*
 * STAND-IN for the cloud safe that talnolor.CloudService talks to (the user's values kept under a
 * key; the cloud's sign-in is not rebuilt: any token is a user). An HTTP server on 127.0.0.1: POST
 * /cloud with a JSON CloudRequest deposits ("data") or retrieves ("retrieve") a value; a request
 * whose checksum is not the md5 of "prefix#token#key" (the app's config key CLOUD_CHECKSUM_PREFIX)
 * gets status 2. Values are kept in memory. Tests point the app at it with the system property cloud.url.
 */
package stubs.cloud

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class CloudStandIn(private val checksumPrefix: String) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/cloud"

    /** The kept values by token and key. */
    val values = ConcurrentHashMap<Pair<String, String>, String>()

    init {
        server.createContext("/cloud") { exchange ->
            val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
            val answer = (request["data"] as? JsonObject)?.let { deposit(it) }
                ?: (request["retrieve"] as? JsonObject)?.let { retrieve(it) }
                ?: buildJsonObject {}
            val bytes = answer.toString().toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content.orEmpty()

    private fun valid(req: JsonObject): Boolean {
        val expected = MessageDigest.getInstance("MD5").digest("$checksumPrefix#${req.str("token")}#${req.str("key")}".toByteArray()).joinToString("") { "%02x".format(it) }
        return req.str("checksum") == expected
    }

    private fun deposit(req: JsonObject) = buildJsonObject {
        put("dataSafeDepositResp", buildJsonObject {
            if (valid(req)) values[req.str("token") to req.str("key")] = req.str("data")
            put("status", if (valid(req)) 0 else 2)
        })
    }

    private fun retrieve(req: JsonObject) = buildJsonObject {
        put("dataSafeRetrieveResp", buildJsonObject {
            put("status", if (valid(req)) 0 else 2)
            if (valid(req)) values[req.str("token") to req.str("key")]?.let { put("data", it) }
        })
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
