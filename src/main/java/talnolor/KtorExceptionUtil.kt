package talnolor

import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText

/** The error that [response] stands for, carrying its body text. */
suspend fun asException(response: HttpResponse): ResponseException = ResponseException(response, response.bodyAsText())
