package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.decodeFromString

import java.io.IOException
import java.net.SocketTimeoutException

class CheckInClient(private val config: Configuration, errorLogger: Lazy<Logger>) {

    private val logger by errorLogger
    private val httpClient = HttpClient(CIO)


    /**
     * Loads the entitlement for the given token. Failures are returned as a failed
     * result carrying an [Error] with the matching [ErrorCode].
     */
    suspend fun fetchEntitlement(htt: String): Result<EntitlementResponse> {
        return try {
            val response = httpClient.get {
                url("${config.baseUrl}/CiBo/CiCo/Entitlement")
                bearerAuth(htt)
            }
            val responseBody = response.bodyAsText()

            // The body may be an error payload instead of the entitlement; code -1004 is not reported.
            try {
                val body = JsonProvider.decodeFromString<ErrorResponse?>(responseBody)

                val errorCode = body?.error?.messageId

                // Any other non-null messageId ends the call as a failure; -1004, or a body with
                // no error, falls through to decoding the entitlement.
                if (errorCode != null && errorCode != -1004) {
                    return Result.failure(
                        Error(
                            errorCode,
                            ErrorMessages.getErrorMessage(
                                ErrorCode.fromInt(errorCode),
                                null,
                                messageId = errorCode
                            ),
                            null
                        )
                    )
                }
            } catch (_: Throwable) {}

            // A decoding failure here is handled by the outer catches, ending as RequestFailed
            // unless an earlier handler matches.
            val entitlement = JsonProvider.decodeFromString<EntitlementResponse>(responseBody)

            Result.success(entitlement)

        } catch (e: SocketTimeoutException) {
            logger.error(e) { "Socket timeout" }
            Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: ConnectTimeoutException) {
            logger.error(e) { "Connect timeout" }
            Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: HttpRequestTimeoutException) {
            logger.error(e) { "Request timeout" }
            Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: IOException) {
            logger.error(e) { "No connection" }
            Result.failure(Error(ErrorCode.NoInternetConnection, null))
        } catch (e: ApiException) {
            logger.error(e) { "Invalid response" }
            Result.failure(Error(ErrorCode.InvalidResponse, null))
        } catch (e: ResponseException) {
            // The HTTP status number is kept in the nested cause; only 401 gets its own ErrorCode.
            Result.failure(
                Error(
                    errorCode = when (e.response.status) {
                        HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                        else -> ErrorCode.RequestFailed
                    }, message = null, cause = Error(
                        errorCode = e.response.status.value,
                        message = e.message ?: "",
                        cause = null
                    )
                )
            )
        } catch (e: Throwable) {
            logger.error(e) { "Unexpected error" }
            // A nested cause with code 0 is added only when the exception has a message.
            Result.failure(Error(ErrorCode.RequestFailed, cause = (e.message)?.let { Error(0, it, null) }))
        }
    }
}
