/*
 * Sends check-in, check-out, confirmation, ticket, entitlement and tracking requests to the
 * backend through one shared Ktor client, and turns every outcome into a Result. Each request
 * method posts or gets JSON with a bearer token, reads the reply as text, probes it as an
 * ErrorResponse envelope, and returns a failure when that envelope holds an error code not on its
 * ignore list; otherwise it decodes the expected type. Exceptions go through the same catch order
 * in every method: timeouts, other I/O, ApiException, non-2xx statuses, rethrown cancellation, and
 * finally anything else. Failures are wrapped by failureOf in an ErrorException, and all decoding
 * goes through the shared jsonFormat.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import android.content.Context

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * Builds one HttpClient from configuration and keeps it for its lifetime. Each request method
 * catches its errors into a failed Result and rethrows only coroutine cancellation.
 */
public class CheckInClient(
    private val configuration: CheckInConfiguration,
    context: Context
) {
    /**
     * The logger is created lazily on first use. It serves both the SEVERE error entries written
     * by the catch blocks and the info lines passed in through writeLog.
     */
    private val errorLogger by lazy { Logger.getLogger("CheckInClient") }

    /** A line of the debug client's request and response log (CheckInClientLogger). */
    fun writeLog(message: String) = errorLogger.info(message)
    /**
     * Every request method shares this client, so the plugins installed here apply to all of them.
     */
    private val httpClient: HttpClient = HttpClient {
        // With expectSuccess on, a non-2xx status throws a ResponseException before any body is
        // read. The ResponseException catch blocks rely on this: for example, a 401 reply ends up
        // as ErrorCode.Unauthorized.
        expectSuccess = true
        install(Auth) {
            bearer {
                // loadTokens yields no tokens, so the plugin has nothing to attach. Each method
                // therefore sets the Authorization header itself with bearerAuth.
                loadTokens {
                    null
                }
                // The predicate is true only when the request host equals the configured authority
                // host.
                sendWithoutRequest { request ->
                    request.url.host == configuration.authority.host
                }
            }
        }
            // The logging plugin is installed only in debug configurations. It receives this
            // client as its argument.
            if (configuration.isDebug) {
                install(Logging, LoggingInstaller(this@CheckInClient))
            }

            // The timeout { } blocks in postCheckIn and postCheckOut need this plugin. When
            // requestTimeoutMillis runs out, the request fails with HttpRequestTimeoutException.
            install(HttpTimeout)
            // The payloads are set as objects and go out as JSON.
            install(ContentNegotiation) { json(jsonFormat) }
    }
    /**
     * Posts the check-in payload and returns the decoded CheckIn.Response. If the reply carries a
     * server error whose code is not ActiveCheckInWithoutConfirmation, the result is a failure
     * whose code is that message ID.
     */
    public suspend fun postCheckIn(payload: CheckInPayload?, token: String): Result<CheckIn.Response> {
        val checkType = CheckType.CheckIn
        return try {
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/CheckIn") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                bearerAuth(token)
                // Limits the whole request to configuration.requestTimeoutMillis. Exceeding it
                // lands in the HttpRequestTimeoutException catch below.
                timeout {
                    requestTimeoutMillis = configuration.requestTimeoutMillis
                }
            }
            // The body is read as text first so that an error reply sent instead of a response can be recognised
            if (CheckIn.Response::class != String::class && CheckIn.Response::class != Boolean::class) {
                val body = response.bodyAsText()
                // runCatching discards any exception from the probe, so a body that is not an
                // error envelope falls through to the normal decode. The return inside it leaves
                // postCheckIn itself, because runCatching is inline.
                runCatching {
                    // jsonFormat ignores unknown keys and omits absent nulls. A success body can
                    // therefore decode into an ErrorResponse whose error is null, and the JSON
                    // literal null decodes to null as well; both cases continue to the decode
                    // below.
                    val error = jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, body)?.error
                    // For example, an envelope with messageID 17 returns failure code 17 with the
                    // text ErrorMessages gives for ErrorCode.fromCode(17) and CheckIn. An envelope
                    // carrying the ActiveCheckInWithoutConfirmation code is instead decoded as a
                    // normal response.
                    if (error != null && error.messageID != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val message = ErrorMessages.getErrorMessage(ErrorCode.fromCode(error.messageID), checkType, error.messageID)
                        return failureOf(Error(code = error.messageID, message = message))
                    }
                }
                // Decodes the same text a second time, now as the response type, since the body
                // was already consumed as text.
                Result.success(jsonFormat.decodeFromString(CheckIn.Response.serializer(), body))
            } else {
                Result.success(response.body<CheckIn.Response>())
            }
        } catch (timeoutException: SocketTimeoutException) {
            // SocketTimeoutException is a subclass of IOException. Its catch must come before the
            // IOException one so that a socket timeout is reported as RequestTimeOut, not
            // NoInternetConnection.
            errorLogger.error(timeoutException, FinalTimeoutLog)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    checkType = checkType
                )
            )
        } catch (connectTimeoutException: ConnectTimeoutException) {
            errorLogger.error(connectTimeoutException, ConnectTimeoutLog)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    checkType = checkType
                )
            )
        } catch (timeoutException: HttpRequestTimeoutException) {
            errorLogger.error(timeoutException, RequestTimeoutLog)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    checkType = checkType
                )
            )
        } catch (ioException: IOException) {
            // Any I/O failure not caught by the timeout catches above is reported as
            // NoInternetConnection.
            errorLogger.error(ioException, NoConnectionLog)
            failureOf(
                Error(
                    code = ErrorCode.NoInternetConnection,
                    checkType = checkType
                )
            )
        } catch (responseException: ApiException) {
            errorLogger.error(responseException, InvalidResponseLog)
            failureOf(
                Error(
                    code = ErrorCode.InvalidResponse,
                    checkType = checkType
                )
            )
        } catch (responseException: ResponseException) {
            // Keeps the raw HTTP status value and the exception message as the inner error, using
            // an empty string when the message is null.
            val networkError = responseException.message.let { message ->
                Error(
                    code = responseException.response.status.value,
                    message = message ?: ""
                )
            }
            // Only 401 is told apart. Every other non-2xx status, for example 404 or 500, becomes
            // RequestFailed, and its number is kept in the inner error.
            val errorCode = if (responseException.response.status == HttpStatusCode.Unauthorized) {
                ErrorCode.Unauthorized
            } else {
                ErrorCode.RequestFailed
            }
            failureOf(
                Error(
                    code = errorCode,
                    checkType = checkType,
                    inner = networkError
                )
            )
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so that the calling coroutine is cancelled. Without this,
            // the Throwable catch below would turn it into a RequestFailed result.
            throw cancellation
        } catch (unknownException: Throwable) {
            errorLogger.error(unknownException, UnexpectedErrorLog)
            // A catch-all failure gets no checkType. The inner error is present only when the
            // exception has a message, with code ErrorCode.UnknownError.code.
            failureOf(
                Error(
                    code = ErrorCode.RequestFailed,
                    inner = unknownException.message?.let { message ->
                        Error(code = ErrorCode.UnknownError.code, message = message)
                    }
                )
            )
        }
    }

    /**
     * Posts the check-out payload and returns CheckOutResponse. It follows the same server-error
     * probe and catch order as postCheckIn, with CheckType.CheckOut used for messages and errors.
     */
    suspend fun postCheckOut(request: CheckOutPayload?, token: String): Result<CheckOutResponse> {
        var checkType = CheckType.CheckOut
        return try {
            // The generic request builder defaults to GET, so the method line at the end of the
            // block is what makes this a POST.
            val response = httpClient.request {
                url("${configuration.baseUrl}/CiBo/CiCo/CheckOut")
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(request)
                timeout {
                    // Uses the same configured timeout as postCheckIn.
                    requestTimeoutMillis = configuration.requestTimeoutMillis
                }
                method = HttpMethod.Post
            }

            // The body is read once as text, because it is decoded twice: first as a possible
            // error envelope, then as CheckOutResponse.
            val text = response.bodyAsText()
            // An error in the body is a failure, except an active check-in still awaiting confirmation
            runCatching {
                val error = jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                if (error != null && error.messageID != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                    val message = ErrorMessages.getErrorMessage(ErrorCode.fromCode(error.messageID), checkType, error.messageID)
                    return failureOf(Error(error.messageID, message))
                }
            }
            // A body that is neither an error envelope nor a valid CheckOutResponse throws here
            // and goes to the catch blocks below.
            Result.success(jsonFormat.decodeFromString(CheckOutResponse.serializer(), text))
        } catch (ex: SocketTimeoutException) {
            errorLogger.error(ex, FinalTimeoutLog)
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: ConnectTimeoutException) {
            errorLogger.error(ex, ConnectTimeoutLog)
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: HttpRequestTimeoutException) {
            errorLogger.error(ex, RequestTimeoutLog)
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: IOException) {
            errorLogger.error(ex, NoConnectionLog)
            failureOf(Error(ErrorCode.NoInternetConnection, checkType))
        } catch (ex: ApiException) {
            errorLogger.error(ex, InvalidResponseLog)
            failureOf(Error(ErrorCode.InvalidResponse, checkType))
        } catch (ex: ResponseException) {
            // The inner error holds the raw status number, such as 403, and the exception message,
            // or an empty string when the message is null.
            val apiErrorResponse = Error(ex.response.status.value, ex.message ?: "")
            val errorCode = if (ex.response.status == HttpStatusCode.Unauthorized)
                ErrorCode.Unauthorized
            else
                ErrorCode.RequestFailed

            failureOf(Error(
                code = errorCode,
                checkType = checkType,
                inner = apiErrorResponse
            ))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            errorLogger.error(ex, UnexpectedErrorLog)

            // When the exception has no message, no inner error is attached.
            val throwableError = ex.message?.let { Error(ErrorCode.UnknownError.code, it) }
            failureOf(Error(
                code = ErrorCode.RequestFailed,
                inner = throwableError
            ))
        }
    }

    // Sends the check-in confirmation request, parses the reply and maps failures to error results.
    suspend fun checkInConfirmed(
        request: CheckInConfirmation?,
        accessTokenProvider: String,
    ): Result<CheckInConfirmedResponse> {
        // Confirmation errors are reported under CheckType.CheckIn, the same type that postCheckIn
        // uses.
        val checkType = CheckType.CheckIn
        return try {
            // Unlike postCheckIn and postCheckOut, this request sets no per-request timeout.
            val responseBody = httpClient.post {
                url(configuration.baseUrl + "/CiBo/CiCo/CheckInConfirmed")
                contentType(ContentType.Application.Json)
                bearerAuth(accessTokenProvider)
                setBody(request)
            }.bodyAsText()

            // A reply that cannot be read as an error envelope falls through to the regular parse.
            runCatching {
                // The reified decodeFromString overload looks up the nullable ErrorResponse
                // serializer from the type argument. This matches the explicit
                // serializer().nullable used in the other methods.
                val errorResponse = jsonFormat.decodeFromString<ErrorResponse?>(responseBody)?.error

                if (errorResponse != null && errorResponse.messageID != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                    return failureOf(
                        Error(
                            code = errorResponse.messageID,
                            message = ErrorMessages.getErrorMessage(
                                ErrorCode.fromCode(errorResponse.messageID),
                                checkType,
                                errorResponse.messageID,
                            ),
                        )
                    )
                }
            }
            // Reached when the probe found no error, when the error was
            // ActiveCheckInWithoutConfirmation, or when the probe threw.
            Result.success(jsonFormat.decodeFromString<CheckInConfirmedResponse>(responseBody))
        } catch (e: SocketTimeoutException) {
            // These catches log with inline message builders instead of the shared log constants.
            // The log level (SEVERE) and the resulting Result are the same.
            errorLogger.error(e) { "the socket timeout exception" }
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: ConnectTimeoutException) {
            errorLogger.error(e) { "the connection timeout exception" }
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.error(e) { "the request timeout exception" }
            failureOf(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (e: IOException) {
            errorLogger.error(e) { "the general io exception" }
            failureOf(Error(ErrorCode.NoInternetConnection, checkType))
        } catch (e: ApiException) {
            errorLogger.error(e) { "the general api exception" }
            failureOf(Error(ErrorCode.InvalidResponse, checkType))
        } catch (e: ResponseException) {
            // Builds the error positionally: first the code chosen by status, then checkType, then
            // the inner error holding the status value and message.
            failureOf(
                Error(
                    if (e.response.status == HttpStatusCode.Unauthorized) ErrorCode.Unauthorized else ErrorCode.RequestFailed,
                    checkType,
                    Error(
                        e.response.status.value,
                        e.message ?: "",
                    ),
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            errorLogger.error(e) { "the general exception" }
            // The inner error uses ErrorCode.UnknownError.code and is present only when the
            // exception has a message.
            failureOf(Error(ErrorCode.RequestFailed, inner = e.message?.let {
                Error(
                    ErrorCode.UnknownError.code,
                    it
                )
            }))
        }
    }

    /** Requests the ticket details and decodes them, mapping failures to error results. */
    suspend fun fetchTicketDetails(body: TicketDetailsPayload?, token: String): Result<TicketDetailsResponse> {
      // Posts a TicketDetailsPayload to the CiBoTicketDetails path. Server errors get no
      // checkType, so ErrorMessages is called with null.
      return try {
        val response = httpClient.post("${configuration.baseUrl }/CiBo/CiCo/CiBoTicketDetails") {
          contentType(ContentType.Application.Json)
          bearerAuth(token)
          setBody(body)
        }
        val text = response.bodyAsText()
        runCatching {
          // The ignore rule here compares against the literal -1004 instead of the
          // ActiveCheckInWithoutConfirmation code used by the check-in methods.
          val serverError = jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
          // A server error with code -1004 does not fail the request
          if (serverError != null && serverError.messageID != -1004) {
            // For example, messageID 12 returns failure code 12 with its mapped message and no
            // inner error.
            return failureOf(
              Error(
                serverError.messageID,
                ErrorMessages.getErrorMessage(ErrorCode.fromCode(serverError.messageID), null, serverError.messageID),
                null,
              )
            )
          }
        }
        // A body the probe passed through, including one with error code -1004, is decoded as
        // TicketDetailsResponse.
        Result.success(jsonFormat.decodeFromString(TicketDetailsResponse.serializer(), text))
      } catch (e: SocketTimeoutException) {
        errorLogger.error(e, FinalTimeoutLog)
        failureOf(Error(ErrorCode.RequestTimeOut, null))
      } catch (e: ConnectTimeoutException) {
        errorLogger.error(e, ConnectTimeoutLog)
        failureOf(Error(ErrorCode.RequestTimeOut, null))
      } catch (e: HttpRequestTimeoutException) {
        errorLogger.error(e, RequestTimeoutLog)
        failureOf(Error(ErrorCode.RequestTimeOut, null))
      } catch (e: IOException) {
        errorLogger.error(e, NoConnectionLog)
        failureOf(Error(ErrorCode.NoInternetConnection, null))
      } catch (e: ApiException) {
        errorLogger.error(e, InvalidResponseLog)
        failureOf(Error(ErrorCode.InvalidResponse, null))
      } catch (exception: ResponseException) {
        val response = exception.response
        // Holds the HTTP status value and message. This becomes the inner error of the
        // Unauthorized or RequestFailed failure built below.
        val error = Error(
          code = response.status.value,
          message = exception.message ?: "",
          null,
        )
        failureOf(
          Error(
            if (response.status == HttpStatusCode.Unauthorized) ErrorCode.Unauthorized
            else ErrorCode.RequestFailed,
            null,
            inner = error,
          )
        )
      } catch (t: CancellationException) {
        throw t
      } catch (t: Throwable) {
        errorLogger.error(t, UnexpectedErrorLog)
        // In this method, the catch-all inner error uses code 0 rather than
        // ErrorCode.UnknownError.code.
        failureOf(
          Error(
            ErrorCode.RequestFailed,
            inner = t.message?.let { msg -> Error(code = 0, message = msg, null) },
          )
        )
      }
    }

    /**
     * Loads the entitlement for the given token. Failures are returned as a failed
     * result carrying an [Error] with the matching [ErrorCode].
     */
    @JvmName("fetchEntitlement")
    suspend fun fetchEntitlement(htt: String): Result<EntitlementResponse> {
        // Fetches the entitlement with a GET request and returns EntitlementResponse. The htt
        // string is sent as the bearer token.
        return try {
            val response = httpClient.get {
                url("${configuration.baseUrl}/CiBo/CiCo/Entitlement")
                bearerAuth(htt)
            }
            val responseBody = response.bodyAsText()

            // The body may be an error payload instead of the entitlement; code -1004 is not reported.
            try {
                // The surrounding try with an empty Throwable catch does the same job as
                // runCatching elsewhere. A body that cannot be read as ErrorResponse goes on to
                // the entitlement decode.
                val body = jsonFormat.decodeFromString<ErrorResponse?>(responseBody)

                // This is null when the body is the JSON literal null, when it has no error
                // object, or when it has no messageID.
                val errorCode = body?.error?.messageID

                // Any message ID other than -1004 ends the call here. For example, 5 becomes a
                // failure with code 5 and the message mapped for ErrorCode.fromCode(5).
                if (errorCode != null && errorCode != -1004) {
                    return failureOf(
                        Error(
                            errorCode,
                            ErrorMessages.getErrorMessage(
                                ErrorCode.fromCode(errorCode),
                                null,
                                errorCode
                            ),
                            null
                        )
                    )
                }
            } catch (_: Throwable) {}

            // A decoding failure here is not caught by the inner try. It reaches the outer catch
            // blocks below.
            val entitlement = jsonFormat.decodeFromString<EntitlementResponse>(responseBody)

            Result.success(entitlement)

        } catch (e: SocketTimeoutException) {
            errorLogger.error(e) { "Socket timeout" }
            failureOf(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: ConnectTimeoutException) {
            errorLogger.error(e) { "Connect timeout" }
            failureOf(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.error(e) { "Request timeout" }
            failureOf(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: IOException) {
            errorLogger.error(e) { "No connection" }
            failureOf(Error(ErrorCode.NoInternetConnection, null))
        } catch (e: ApiException) {
            errorLogger.error(e) { "Invalid response" }
            failureOf(Error(ErrorCode.InvalidResponse, null))
        } catch (e: ResponseException) {
            // The when expression maps 401 to Unauthorized and every other status to
            // RequestFailed. The inner error keeps the numeric status.
            failureOf(
                Error(
                    code = when (e.response.status) {
                        HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                        else -> ErrorCode.RequestFailed
                    }, checkType = null, inner = Error(
                        code = e.response.status.value,
                        message = e.message ?: "",
                        inner = null
                    )
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            errorLogger.error(e) { "Unexpected error" }
            // The inner error has code 0 and the exception message, and is omitted when the
            // message is null.
            failureOf(Error(ErrorCode.RequestFailed, inner = (e.message)?.let { Error(0, it, null) }))
        }
    }

    // Fetches the ticket details and maps every failure to an error result.
    suspend fun fetchTicketDetails(ticketId: TicketId, token: String): Result<TicketResponse> {
        // This overload posts a TicketId to the TicketDetails path, not CiBoTicketDetails, and
        // decodes TicketResponse. Callers pick between the two overloads by argument type.
        return try {
            val url = "${configuration.baseUrl}/CiBo/CiCo/TicketDetails"
            val response = httpClient.post(url) {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(ticketId)
            }
            val jsonString = response.bodyAsText()

            // A body that cannot be read as an error response is parsed as ticket details below.
            runCatching {
                // The body is probed as an error envelope first. Any exception here is absorbed by
                // the enclosing runCatching.
                val errorResponse = jsonFormat.decodeFromString(
                    ErrorResponse.serializer().nullable,
                    jsonString,
                )
                val error = errorResponse?.error
                if (error != null) {
                    val code = error.messageID
                    // Code -1004 does not count as a failure.
                    if (code != -1004) {
                        val errorMessages = ErrorMessages.getErrorMessage(ErrorCode.fromCode(code), null, code)
                        return failureOf(
                            Error(
                                code = code,
                                message = errorMessages,
                                inner = null,
                            ),
                        )
                    }
                }
            }

            // The explicit return exits the try expression directly. Exceptions from this decode
            // still reach the catch blocks below.
            return Result.success(jsonFormat.decodeFromString(TicketResponse.serializer(), jsonString))
        } catch (e: SocketTimeoutException) {
            errorLogger.error(e, FinalTimeoutLog)
            failureOf(Error(code = ErrorCode.RequestTimeOut, checkType = null))
        } catch (e: ConnectTimeoutException) {
            errorLogger.error(e, ConnectTimeoutLog)
            failureOf(Error(code = ErrorCode.RequestTimeOut, checkType = null))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.error(e, RequestTimeoutLog)
            failureOf(Error(code = ErrorCode.RequestTimeOut, checkType = null))
        } catch (e: IOException) {
            errorLogger.error(e, NoConnectionLog)
            failureOf(Error(code = ErrorCode.NoInternetConnection, checkType = null))
        } catch (e: ApiException) {
            errorLogger.error(e, InvalidResponseLog)
            failureOf(Error(code = ErrorCode.InvalidResponse, checkType = null))
        } catch (e: ResponseException) {
            // The status is kept in a local because it is used twice: to choose the error code and
            // as the inner error's number.
            val statusCode = e.response.status
            failureOf(
                Error(
                    code = if (statusCode == HttpStatusCode.Unauthorized) {
                        ErrorCode.Unauthorized
                    } else {
                        ErrorCode.RequestFailed
                    },
                    checkType = null,
                    inner = Error(
                        code = statusCode.value,
                        message = e.message.orEmpty(),
                        inner = null,
                    ),
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            errorLogger.error(e, UnexpectedErrorLog)
            // The catch-all inner error uses code 0 and is present only when the exception has a
            // message.
            failureOf(
                Error(
                    code = ErrorCode.RequestFailed,
                    inner = e.message?.let {
                        Error(
                            code = 0,
                            message = it,
                            inner = null,
                        )
                    },
                ),
            )
        }
    }

    /**
     * Get the latest tracking bundle from the backend.
     *
     * @param trackingRequest Request data.
     * @return [Result] with [TrackingBundle.Response] on success or a failure holding an [Error].
     */
    suspend fun fetchTrackingBundle(
        trackingRequest: TrackingRequest?,
        sessionId: String
    ): Result<TrackingBundle.Response> {
        // Tracking failures, including server errors probed in decodePayload, are reported under
        // CheckType.CheckOut.
        val actionType = CheckType.CheckOut

        return try {
            // The session ID is sent as the bearer token. The response goes straight into
            // decodePayload, which does the error probe and the typed decode.
            httpClient.post("${configuration.baseUrl}/Tracking/App/TrackingBundle") {
                contentType(ContentType.Application.Json)
                bearerAuth(sessionId)
                setBody(trackingRequest)
            }.decodePayload<TrackingBundle.Response>(actionType)
        } catch (e: SocketTimeoutException) {
            errorLogger.error(e) { "Could not get tracking bundle. Request timed out." }
            failureOf(Error(ErrorCode.RequestTimeOut, actionType))
        } catch (e: ConnectTimeoutException) {
            errorLogger.error(e) { "Could not get tracking bundle. Connect timed out." }
            failureOf(Error(ErrorCode.RequestTimeOut, actionType))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.error(e) { "Could not get tracking bundle. Request timed out." }
            failureOf(Error(ErrorCode.RequestTimeOut, actionType))
        } catch (e: IOException) {
            errorLogger.error(e) { "Could not get tracking bundle. No internet connection." }
            failureOf(Error(ErrorCode.NoInternetConnection, actionType))
        } catch (e: SerializationException) {
            // A body that decodePayload cannot decode as TrackingBundle.Response throws
            // SerializationException, which is reported here as InvalidResponse.
            errorLogger.error(e) { "Could not get tracking bundle. Invalid response." }
            failureOf(Error(ErrorCode.InvalidResponse, actionType))
        } catch (e: ResponseException) {
            // The inner error holds the status number and message. 401 maps to Unauthorized, and
            // every other status to RequestFailed.
            val httpError = Error(e.response.status.value, e.message ?: "")
            val errorCode = if (e.response.status == HttpStatusCode.Unauthorized) {
                ErrorCode.Unauthorized
            } else {
                ErrorCode.RequestFailed
            }
            failureOf(Error(errorCode, actionType, httpError))
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not swallowed by the Throwable catch that follows.
            throw e
        } catch (e: Throwable) {
            errorLogger.error(e) { "Could not get tracking bundle. Exception occurred." }
            // The inner error is present only when the exception has a message, with code
            // ErrorCode.UnknownError.code.
            val cause = e.message?.let { Error(ErrorCode.UnknownError.code, it) }
            failureOf(
                Error(ErrorCode.RequestFailed, inner = cause)
            )
        }
    }

    /**
     * Reads the body: an error reply (other than an active check-in awaiting confirmation) is a
     * failure with its text for [checkType]; anything else is decoded as [T].
     */
    private suspend inline fun <reified T> HttpResponse.decodePayload(checkType: CheckType): Result<T> {
        // The body is read once and reused for both the error probe and the typed decode.
        val text = bodyAsText()
        // getOrNull turns a failed probe into null, so a body that is not an error envelope skips
        // the let block. The return inside let exits decodePayload because both let and
        // decodePayload are inline.
        runCatching { jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, text)?.error }.getOrNull()?.let { error ->
            if (error.messageID != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                // For example, messageID 9 returns failure code 9 with the message for
                // ErrorCode.fromCode(9) under the given checkType.
                return failureOf(Error(error.messageID, ErrorMessages.getErrorMessage(ErrorCode.fromCode(error.messageID), checkType, error.messageID)))
            }
        }
        // The function is reified, so decodeFromString resolves T's serializer here. Its
        // SerializationException is left for the caller's catch.
        return Result.success(jsonFormat.decodeFromString<T>(text))
    }
}

/** A failed [Result] that carries [error]; callers read it back from the [ErrorException]. */
internal fun <T> failureOf(error: Error): Result<T> = Result.failure(ErrorException(error))

/** The backend's JSON: keys it adds later are skipped. */
internal val jsonFormat = Json { ignoreUnknownKeys = true; explicitNulls = false }

/**
 * Fixed messages shared by the catch blocks that use the string overload of error.
 */
private const val FinalTimeoutLog = "Request failed: socket timeout"
private const val ConnectTimeoutLog = "Request failed: connect timeout"
private const val RequestTimeoutLog = "Request failed: request timeout"
private const val NoConnectionLog = "Request failed: no connection"
private const val InvalidResponseLog = "Request failed: invalid response"
private const val UnexpectedErrorLog = "Request failed: unexpected error"

/**
 * Logs at SEVERE level with the throwable attached, so the stack trace goes into the log record.
 */
private fun Logger.error(e: Throwable, message: String) = log(Level.SEVERE, message, e)

/**
 * The lambda is called before logging, so the message is built on every call whatever the log
 * level.
 */
private inline fun Logger.error(e: Throwable, message: () -> String) = log(Level.SEVERE, message(), e)

/** Writes the debug client's request and response lines to the client's log. */
class CheckInClientLogger(private val client: CheckInClient) : io.ktor.client.plugins.logging.Logger {
    // Passes each line from the Ktor logging plugin to the client's writeLog, which logs it at
    // info level.
    override fun log(message: String) = client.writeLog(message)
}
