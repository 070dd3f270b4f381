package talnolor

import io.ktor.client.plugins.DefaultRequest

/**
 * Headers shared by every request of the mobility HttpClient.
 */
class RequestHeaders(private val headers: Map<String, String>) {
    fun applyTo(builder: DefaultRequest.DefaultRequestBuilder) {
        headers.forEach { (name, value) -> builder.headers[name] = value }
    }
}
