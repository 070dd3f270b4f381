/*
 * STAND-IN for the app's map file server (the line-network plans), which can't be had here. A small
 * HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, port chosen at start) that serves the files
 * of stubs/map-files-server/data: GET networkplans.json answers the plan groups of that file, each
 * plan's url turned into this server's address of its file under plans/; any other path is the
 * data file of that name, or 404. [failWith] makes it answer every request with that status.
 * Tests point the app at it with the system property networkplans.url = [url].
 */
package stubs.files

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetSocketAddress

class MapFilesStandIn(private val data: File = File("stubs/map-files-server/data")) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** When set, the status every request is answered with. */
    @Volatile
    var failWith: Int? = null

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val file = File(data, path)
            val status = failWith
            val body = when {
                status != null -> null
                path == "networkplans.json" -> planIndex(file).toByteArray()
                path.isNotEmpty() && !path.contains("..") && file.isFile -> file.readBytes()
                else -> null
            }
            exchange.sendResponseHeaders(status ?: if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    /** The groups of [file] with each plan's url made this server's address of its file. */
    private fun planIndex(file: File): String = JsonArray(Json.parseToJsonElement(file.readText()).jsonArray.map { group ->
        val maps = group.jsonObject["maps"]!!.jsonArray.map { plan ->
            JsonObject(plan.jsonObject + ("url" to JsonPrimitive("$url/plans/" + plan.jsonObject["url"]!!.jsonPrimitive.content)))
        }
        JsonObject(group.jsonObject + ("maps" to JsonArray(maps)))
    }).toString()

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
