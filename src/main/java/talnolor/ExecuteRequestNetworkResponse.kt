/*
 * Sends a JSON string as a UTF-8 POST body through the client held in the request context and
 * returns the reply body as text. The correlation header and the timeout come from the context,
 * and the body is read fully as bytes before being decoded off the caller's dispatcher.
 */
package talnolor

import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.withCharset
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

suspend fun executeRequestNetworkResponse(context: RequestContext, requestUrl: String, requestBody: String): Any? {
    val builder = HttpRequestBuilder().apply {
        url(requestUrl)
    }
    builder.setBody(requestBody)
    builder.contentType(ContentType.Application.Json.withCharset(Charsets.UTF_8))
    // A configured correlation id is reused for every call; without one, each call sends a fresh
    // random UUID.
    val correlationId = context.config.correlationId ?: UUID.randomUUID().toString()
    builder.header("X-Correlation-ID", correlationId)
    // A timeout of zero or less leaves the request without a per-request timeout.
    if (context.timeoutMillis > 0) {
        builder.timeout {
            requestTimeoutMillis = context.timeoutMillis
        }
    }
    builder.method = HttpMethod.Post
    val statement = HttpStatement(builder, context.client)
    val httpResponse: HttpResponse = statement.execute()
    val response: HttpClientCall = httpResponse.call
    val typeInfo = typeInfo<ByteArray>()
    val body = response.bodyNullable(typeInfo) as ByteArray
    return withContext(Dispatchers.Default) {
        body.decodeToString()
    }
}
