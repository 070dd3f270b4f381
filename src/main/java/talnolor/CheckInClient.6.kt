package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable

import java.io.IOException
import java.net.SocketTimeoutException

class CheckInClient(
    private val config: Configuration,
    private val httpClient: HttpClient,
) {
    /**
     * The logger is created only when the first failure is logged, so successful calls never
     * create it.
     */
    private val errorLogger = lazy { Logger.getLogger("CheckInClient") }

    // Fetches the ticket details and maps every failure to an error result.
    suspend fun fetchTicketDetails(body: TicketRequestBody, bearerToken: String): Result<TicketResponse> {
        return try {
            val url = "${config.baseUrl}/CiBo/CiCo/TicketDetails"
            val response = httpClient.post(url) {
                contentType(ContentType.Application.Json)
                bearerAuth(bearerToken)
                setBody(body)
            }
            val jsonString = response.bodyAsText()

            // A body that cannot be read as an error response is parsed as ticket details below.
            runCatching {
                val errorResponse = JsonProvider.json.decodeFromString(
                    ErrorResponse.serializer().nullable,
                    jsonString,
                )
                // A literal JSON null, or a response without an error, also falls through to
                // ticket parsing.
                val error = errorResponse?.errorOrNull
                if (error != null) {
                    val code = error.code
                    // Code -1004 does not count as a failure.
                    if (code != -1004) {
                        val errorMessages = ErrorMessages.getErrorMessage(ErrorCode.fromCode(code), null, code)
                        // runCatching is inline, so this return exits fetchTicketDetails, not just
                        // the lambda.
                        return Result.fail(
                            Error(
                                code = code,
                                description = errorMessages,
                                wrapperError = null,
                            ),
                        )
                    }
                }
            }

            // Decode failures here are outside runCatching and reach the catch clauses below.
            return JsonProvider.json.decodeFromString(TicketResponse.serializer(), jsonString)
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so this clause must stay above the
            // IOException one or timeouts would be reported as no connection.
            errorLogger.value.log(e, FinalTimeoutLog)
            Result.fail(error = Error(errorCode = ErrorCode.RequestTimeOut, description = null))
        } catch (e: ConnectTimeoutException) {
            errorLogger.value.log(e, ConnectTimeoutLog)
            Result.fail(error = Error(errorCode = ErrorCode.RequestTimeOut, description = null))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.value.log(e, RequestTimeoutLog)
            Result.fail(error = Error(errorCode = ErrorCode.RequestTimeOut, description = null))
        } catch (e: IOException) {
            errorLogger.value.log(e, NoConnectionLog)
            Result.fail(error = Error(errorCode = ErrorCode.NoInternetConnection, description = null))
        } catch (e: ApiException) {
            errorLogger.value.log(e, InvalidResponseLog)
            Result.fail(error = Error(errorCode = ErrorCode.InvalidResponse, description = null))
        } catch (e: ResponseException) {
            // Only 401 maps to Unauthorized. The HTTP status and message are kept in the wrapped
            // error, and this path is not logged.
            val statusCode = e.response.status
            Result.fail(
                error = Error(
                    errorCode = if (statusCode == HttpStatusCode.Unauthorized) {
                        ErrorCode.Unauthorized
                    } else {
                        ErrorCode.RequestFailed
                    },
                    description = null,
                    wrapperError = Error(
                        code = statusCode.value,
                        description = e.message.orEmpty(),
                        wrapperError = null,
                    ),
                ),
            )
        } catch (e: Throwable) {
            errorLogger.value.log(e, UnexpectedErrorLog)
            Result.fail(
                error = Error(
                    errorCode = ErrorCode.RequestFailed,
                    wrapperError = e.message?.let {
                        Error(
                            code = 0,
                            description = it,
                            wrapperError = null,
                        )
                    },
                ),
            )
        }
    }

}
