package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import talnolor.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import java.io.IOException
import java.net.SocketTimeoutException

class CheckInClient(
    val config: Configuration2,
    val errorLogger: Lazy<Logger2>,
    val httpClient: HttpClient) {

    private val logger: Logger2
        get() = errorLogger.value

    /**
     * Success returns the decoded CheckOutResponse; every caught failure is returned as
     * Result.failure instead of being thrown.
     */
    suspend fun checkOut(request: CheckOutRequest?, token: String): Any {
        var checkType = CheckType.CheckOut
        return try {
            val response = httpClient.request {
                url("${config.baseUrl}/CiBo/CiCo/CheckOut")
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(request)
                timeout(TimeoutConfig(this@CheckInClient))
                method = HttpMethod.Post
            }

            val text = response.bodyAsText()
            // An error in the body is a failure, except an active check-in still awaiting confirmation
            runCatching {
                val error = apiJson().decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                if (error != null && error.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                    val message = errorMessage(ErrorCode.fromCode(error.code), checkType, error.code)
                    return Result.failure(Error(error.code, message))
                }
            }
            apiJson().decodeFromString(CheckOutResponse.serializer(), text)
        } catch (ex: SocketTimeoutException) {
            logger.log(ex, FinalTimeoutLog)
            Result.failure(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: ConnectTimeoutException) {
            logger.log(ex, ConnectTimeoutLog)
            Result.failure(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: HttpRequestTimeoutException) {
            logger.log(ex, RequestTimeoutLog)
            Result.failure(Error(ErrorCode.RequestTimeOut, checkType))
        } catch (ex: IOException) {
            logger.log(ex, NoConnectionLog)
            Result.failure(Error(ErrorCode.NoInternetConnection, checkType))
        } catch (ex: ApiException) {
            logger.log(ex, InvalidResponseLog)
            Result.failure(Error(ErrorCode.InvalidResponse, checkType))
        } catch (ex: ResponseException) {
            // Status failures are not logged; the status code and message become the error
            // response, with an empty message when the exception has none.
            val apiErrorResponse = Error(ex.response.status.value, ex.message ?: "")
            // Only 401 maps to Unauthorized; any other status becomes RequestFailed.
            val errorCode = if (ex.response.status == HttpStatusCode.Unauthorized)
                ErrorCode.Unauthorized
            else
                ErrorCode.RequestFailed

            Result.failure(Error(
                code = errorCode,
                checkType = checkType,
                errorResponse = apiErrorResponse
            ))
        } catch (ex: Throwable) {
            logger.log(ex, UnexpectedErrorLog)

            // Without an exception message the failure carries no error response.
            val throwableError = ex.message?.let { Error(ErrorCode.UnknownError.code, it) }
            Result.failure(Error(
                code = ErrorCode.RequestFailed,
                errorResponse = throwableError
            ))
        }
    }
}
