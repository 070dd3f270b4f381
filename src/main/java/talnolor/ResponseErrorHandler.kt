package talnolor

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText

/** Turns a response that the caller did not expect into the exception that ktor throws for its status. */
object ResponseErrorHandler {
    suspend fun handle(response: HttpResponse): ResponseException {
        val text = response.bodyAsText()
        return when (response.status.value) {
            in 400..499 -> ClientRequestException(response, text)
            in 500..599 -> ServerResponseException(response, text)
            else -> ResponseException(response, text)
        }
    }
}
