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
import android.net.ConnectivityManager
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import java.io.IOException

/**
 * Where HCI requests go; [correlationId], when set, is sent with every request; [connectivity]
 * tells whether the device is online.
 */
class HciClientConfig(val url: String, val correlationId: String? = null, val connectivity: ConnectivityManager? = null)

/** The answer to one HCI service request; [res] has the type its method names. */
class HciResponse(val res: Any?) {
    fun getValue(): Any? = res

    val result: Any? get() = res
}

private val hciJson = Json { ignoreUnknownKeys = true }

/** The client of all HCI requests; an HTTP error status throws. */
internal val hciClient by lazy {
    HttpClient(OkHttp) {
        expectSuccess = true
        install(HttpTimeout)
    }
}

/**
 * Posts HCI service requests (JSON {"svcReqL":[{"meth":..., "req":...}]}) to the configured URL
 * through executeRequestNetworkResponse and reads the first entry of the answer's svcResL. An HTTP
 * error throws ktor's ResponseException, an err other than OK HciException.
 */
open class HciRequester(private val config: HciClientConfig) {

    suspend fun request(req: Any, method: HciMethod): HciResponse = withContext(Dispatchers.IO) {
        if (config.url.isEmpty()) throw IOException("no HCI URL configured")
        val body = buildJsonObject {
            putJsonArray("svcReqL") {
                addJsonObject {
                    put("meth", method.name)
                    put("req", hciJson.encodeToJsonElement(serializer(req.javaClass), req))
                }
            }
        }
        val answer = executeRequestNetworkResponse(RequestContext(hciClient, config), config.url, body.toString()) as String
        RequestLogger.getInstance().log(RequestLogEntry(method.name, body.toString(), answer))
        val frame = hciJson.parseToJsonElement(answer).jsonObject["svcResL"]!!.jsonArray.first().jsonObject
        val err = frame["err"]?.jsonPrimitive?.content ?: "OK"
        if (err != "OK") throw HciException(err)
        HciResponse(frame["res"]?.let { hciJson.decodeFromJsonElement(method.resultSerializer, it) })
    }
}
