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
import io.ktor.client.plugins.timeout
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import java.io.IOException
import java.net.SocketTimeoutException

import kotlinx.serialization.builtins.nullable

public class CheckInClient(
    private val configuration: CheckInConfiguration,
    context: PlatformContext
) {
    private val errorLogger by lazy { Logger.errorLogger }
    private val httpClient: HttpClient = HttpClient {
        // Non-2xx statuses throw ResponseException, which is mapped below to Unauthorized for 401
        // and RequestFailed otherwise.
        expectSuccess = true
        install(Auth) {
            bearer {
                // Returning null means no token is cached; each call passes its own token through
                // bearerAuth instead.
                loadTokens {
                    null
                }
                // The Authorization header goes out on the first request, without waiting for a
                // 401, and only to the configured authority host.
                sendWithoutRequest { request ->
                    request.url.host == configuration.authority.host
                }
            }
        }
            if (configuration.isDebug) {
                install(Logging) {
                    level = LogLevel.ALL
                }
            }

            // The plugin must be installed for the per-request timeout block to be allowed.
            install(HttpTimeout)
    }
    public suspend fun postCheckIn(payload: CheckInPayload?, token: String): Result<CheckIn.Response> {
        val checkType = CheckType.CheckIn
        return try {
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/CheckIn") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                bearerAuth(token)
                timeout {
                    requestTimeoutMillis = configuration.requestTimeoutMillis
                }
            }
            // The body is read as text first so that an error reply sent instead of a response can be recognised
            if (CheckIn.Response::class != String::class && CheckIn.Response::class != Boolean::class) {
                val body = response.bodyAsText()
                // If the body is not an error reply, the parse failure is swallowed here and
                // decoding continues as a response.
                runCatching {
                    val error = jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, body)?.error
                    // An active check-in that still awaits confirmation is not treated as a
                    // failure, so its body is decoded as a normal response.
                    if (error != null && error.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val message = buildErrorMessage(ErrorCode.fromCode(error.code), checkType, error.code)
                        return failureOf(Error(code = error.code, message = message))
                    }
                }
                // A body that fits neither shape throws here and ends in the catches below.
                Result.success(jsonFormat.decodeFromString(CheckIn.Response.serializer(), body))
            } else {
                Result.success(response.body<CheckIn.Response>())
            }
        } catch (timeoutException: SocketTimeoutException) {
            errorLogger.error(timeoutException, ErrorTimeoutLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    type = checkType
                )
            )
        } catch (connectTimeoutException: ConnectTimeoutException) {
            errorLogger.error(connectTimeoutException, ConnectTimeoutLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    type = checkType
                )
            )
        } catch (timeoutException: HttpRequestTimeoutException) {
            errorLogger.error(timeoutException, RequestTimeoutLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.RequestTimeOut,
                    type = checkType
                )
            )
        } catch (ioException: IOException) {
            errorLogger.error(ioException, NoConnectionLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.NoInternetConnection,
                    type = checkType
                )
            )
        } catch (responseException: ApiException) {
            errorLogger.error(responseException, InvalidResponseLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.InvalidResponse,
                    type = checkType
                )
            )
        } catch (responseException: ResponseException) {
            val networkError = responseException.message.let { message ->
                Error(
                    code = responseException.response.status.value,
                    message = message ?: ""
                )
            }
            val errorCode = if (responseException.response.status == HttpStatusCode.Unauthorized) {
                ErrorCode.Unauthorized
            } else {
                ErrorCode.RequestFailed
            }
            failureOf(
                Error(
                    code = errorCode,
                    type = checkType,
                    error = networkError
                )
            )
        } catch (unknownException: Throwable) {
            errorLogger.error(unknownException, UnexpectedErrorLogInstance)
            failureOf(
                Error(
                    code = ErrorCode.RequestFailed,
                    error = unknownException.message?.let { message ->
                        Error(code = ErrorCode.UnknownError.code, message = message)
                    }
                )
            )
        }
    }

}
