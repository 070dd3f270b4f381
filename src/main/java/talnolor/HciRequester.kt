package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.serializer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Where HCI requests go. */
class HciClientConfig(val url: String)

/** The answer to one HCI service request; [res] has the type its method names. */
class HciResponse(val res: Any?)

private val hciJson = Json { ignoreUnknownKeys = true }

/**
 * Posts HCI service requests (JSON {"svcReqL":[{"meth":..., "req":...}]}) to the configured URL
 * and reads the first entry of the answer's svcResL. An HTTP error or an err other than OK throws
 * IOException.
 */
open class HciRequester(private val config: HciClientConfig) {

    suspend fun request(req: Any, method: HciMethod): HciResponse = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            putJsonArray("svcReqL") {
                addJsonObject {
                    put("meth", method.name)
                    put("req", hciJson.encodeToJsonElement(serializer(req.javaClass), req))
                }
            }
        }
        val connection = URL(config.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val answer = connection.inputStream.use { it.readBytes().decodeToString() }
            val frame = hciJson.parseToJsonElement(answer).jsonObject["svcResL"]!!.jsonArray.first().jsonObject
            val err = frame["err"]?.jsonPrimitive?.content ?: "OK"
            if (err != "OK") throw IOException("HCI error $err")
            HciResponse(frame["res"]?.let { hciJson.decodeFromJsonElement(method.resultSerializer, it) })
        } finally {
            connection.disconnect()
        }
    }
}
