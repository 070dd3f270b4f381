package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import java.io.IOException
import java.net.SocketTimeoutException

// Sends the check-in confirmation request, parses the reply and maps failures to error results.
internal class CheckInClient internal constructor(
    loggerFactory: LoggerFactory,
    private val httpClient: HttpClient,
    private val config: Configuration,
) {
    suspend fun checkInConfirmed(
        request: CheckInConfirmedRequest?,
        accessTokenProvider: String,
    ): Result<CheckInConfirmedResponse, Error> {
        val checkType = CheckType.CheckIn
        return try {
            val responseBody = httpClient.post {
                url(config.baseUrl + "/CiBo/CiCo/CheckInConfirmed")
                contentType(ContentType.Application.Json)
                bearerAuth(accessTokenProvider)
                setBody(request)
            }.bodyAsText()

            // A reply that cannot be read as an error envelope falls through to the regular parse.
            runCatching {
                val errorResponse = JsonProvider.get().decodeFromString<CheckInErrorResponse?>(responseBody)?.error

                // An active check-in without confirmation is not treated as a failure, so that
                // reply falls through to the regular parse below.
                if (errorResponse != null && errorResponse.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                    // runCatching is inline, so this return leaves checkInConfirmed with the error
                    // and is not caught by runCatching.
                    return Result.error(
                        Error(
                            code = errorResponse.code,
                            message = ErrorCode.toCheckInErrorCode(errorResponse.code).toErrorMessageForCheckType(
                                checkType,
                                errorResponse.code.getApiErrorMessageParams(),
                            ),
                        )
                    )
                }
            }
            // A failed parse here is not caught above, so it reaches the handlers below.
            JsonProvider.get().decodeFromString<CheckInConfirmedResponse>(responseBody).ok()
        } catch (e: SocketTimeoutException) {
            getLogger().error(e) { "the socket timeout exception" }
            Result.error(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: ConnectTimeoutException) {
            getLogger().error(e) { "the connection timeout exception" }
            Result.error(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: HttpRequestTimeoutException) {
            getLogger().error(e) { "the request timeout exception" }
            Result.error(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: IOException) {
            getLogger().error(e) { "the general io exception" }
            Result.error(Error(ErrorCode.NoInternetConnection, checkType))
        } catch (e: ApiException) {
            getLogger().error(e) { "the general api exception" }
            Result.error(Error(ErrorCode.InvalidResponse, checkType))
        } catch (e: ResponseException) {
            // Only 401 maps to Unauthorized and every other status maps to RequestFailed. The
            // nested error keeps the numeric status and the message, or an empty string when there
            // is none.
            Result.error(
                Error(
                    if (e.response.status == HttpStatusCode.Unauthorized) ErrorCode.Unauthorized else ErrorCode.RequestFailed,
                    checkType,
                    Error(
                        e.response.status.value,
                        e.message ?: "",
                    ),
                )
            )
        } catch (e: Throwable) {
            getLogger().error(e) { "the general exception" }
            // The nested UnknownError is attached only when the exception has a message.
            Result.error(Error(ErrorCode.RequestFailed, error = e.message?.let {
                Error(
                    ErrorCode.UnknownError.code,
                    it
                )
            }))
        }
    }
}
