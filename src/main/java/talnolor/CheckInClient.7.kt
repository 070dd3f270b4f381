package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Calls the check-in backend and returns every outcome as a Result, so transport, decoding and
 * HTTP errors reach callers as failures holding a CheckInHttpError instead of as exceptions.
 */
internal class CheckInClient(
    private val httpClient: HttpClient,
    private val config: CheckInConfig
) : KoinComponent {
    
    /**
     * Lazy Koin lookup: the logger is resolved only when the first failure is logged.
     */
    private val errorLogger = inject<ErrorLogger>()

    /**
     * Get the latest tracking bundle from the backend.
     *
     * @param trackingRequest Request data.
     * @return [Result] with [TrackingBundle.Response] on success or a failure holding a [CheckInHttpError].
     */
    suspend fun fetchTrackingBundle(
        trackingRequest: TrackingRequest?,
        sessionId: String
    ): Result<TrackingBundle.Response> {
        // Every failure from this call is tagged with this action type.
        val actionType = CheckInActionType.CheckOut

        return try {
            httpClient.post("${config.baseUrl}/Tracking/App/TrackingBundle") {
                contentType(ContentType.Application.Json)
                // The session id is sent as the bearer token.
                bearerAuth(sessionId)
                setBody(trackingRequest)
            }.decodePayload<TrackingBundle.Response>(actionType)
        } catch (e: SocketTimeoutException) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. Request timed out." }
            checkInFailure(CheckInHttpError(CheckInErrorCode.RequestTimeOut, actionType))
        } catch (e: ConnectTimeoutException) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. Connect timed out." }
            checkInFailure(CheckInHttpError(CheckInErrorCode.RequestTimeOut, actionType))
        } catch (e: HttpRequestTimeoutException) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. Request timed out." }
            checkInFailure(CheckInHttpError(CheckInErrorCode.RequestTimeOut, actionType))
        } catch (e: IOException) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. No internet connection." }
            checkInFailure(CheckInHttpError(CheckInErrorCode.NoInternetConnection, actionType))
        } catch (e: SerializationException) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. Invalid response." }
            checkInFailure(CheckInHttpError(CheckInErrorCode.InvalidResponse, actionType))
        } catch (e: ResponseException) {
            // Keeps the raw HTTP status and message as the nested cause, with an empty message
            // when the exception has none.
            val httpError = CheckInHttpError(e.response.status.value, e.message ?: "")
            val errorCode = if (e.response.status == HttpStatusCode.Unauthorized) {
                CheckInErrorCode.Unauthorized
            } else {
                CheckInErrorCode.RequestFailed
            }
            checkInFailure(CheckInHttpError(errorCode, actionType, httpError))
        } catch (e: Throwable) {
            errorLogger.value.logFailure(e) { "Could not get tracking bundle. Exception occurred." }
            // A cause is attached only when the exception carries a message.
            val cause = e.message?.let { CheckInHttpError(CheckInErrorCode.UnknownError.code, it) }
            checkInFailure(
                CheckInHttpError(CheckInErrorCode.RequestFailed, cause = cause)
            )
        }
    }

}
