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
  val config: Configuration,
  val logger: Lazy<Logger>,
  val httpClient: HttpClient,
) {
  /** Requests the ticket details and decodes them, mapping failures to error results. */
  suspend fun fetchTicketDetails(body: TicketDetailsPayload?, token: String): Result<TicketDetailsResponse> {
    return try {
      val response = httpClient.post("${config.baseUrl }/CiBo/CiCo/CiBoTicketDetails") {
        contentType(ContentType.Application.Json)
        bearerAuth(token)
        setBody(body)
      }
      val text = response.bodyAsText()
      // If the text does not decode as an ErrorResponse, runCatching swallows that failure and the
      // body is decoded as ticket details below.
      runCatching {
        val serverError = json.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
        // A server error with code -1004 does not fail the request
        if (serverError != null && serverError.code != -1004) {
          // runCatching is inline, so this return leaves fetchTicketDetails itself and a server
          // error skips the ticket decode.
          return errorResult(
            Error(
              serverError.code,
              errorMessage(ErrorCode.fromCode(serverError.code), null, serverError.code),
              null,
            )
          )
        }
      }
      Result.success(json.decodeFromString(TicketDetailsResponse.serializer(), text))
    } catch (e: SocketTimeoutException) {
      logger.value.error(e, FinalTimeoutLog)
      errorResult(Error(ErrorCode.RequestTimeOut, null))
    } catch (e: ConnectTimeoutException) {
      logger.value.error(e, ConnectTimeoutLog)
      errorResult(Error(ErrorCode.RequestTimeOut, null))
    } catch (e: HttpRequestTimeoutException) {
      logger.value.error(e, RequestTimeoutLog)
      errorResult(Error(ErrorCode.RequestTimeOut, null))
    } catch (e: IOException) {
      logger.value.error(e, NoConnectionLog)
      errorResult(Error(ErrorCode.NoInternetConnection, null))
    } catch (e: ApiException) {
      logger.value.error(e, InvalidResponseLog)
      errorResult(Error(ErrorCode.InvalidResponse, null))
    } catch (exception: ResponseException) {
      // The HTTP status and message are kept as the nested error. Only 401 maps to Unauthorized.
      val response = exception.response
      val error = Error(
        code = response.status.value,
        msg = exception.message ?: "",
        null,
      )
      errorResult(
        Error(
          if (response.status == HttpStatusCode.Unauthorized) ErrorCode.Unauthorized
          else ErrorCode.RequestFailed,
          null,
          error = error,
        )
      )
    } catch (t: Throwable) {
      // Any other failure ends here as RequestFailed. A nested error with code 0 is attached only
      // when the throwable has a message.
      logger.value.error(t, UnexpectedErrorLog)
      errorResult(
        Error(
          ErrorCode.RequestFailed,
          error = t.message?.let { msg -> Error(code = 0, msg = msg, null) },
        )
      )
    }
  }
}
