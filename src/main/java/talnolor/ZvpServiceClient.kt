/*
 * Implements ServiceApi over a Ktor HttpClient with two calls on relative service paths. Each call
 * builds a request, applies setClientAndUser, sets the method and executes it through
 * HttpStatement. Registration posts the request as a JSON body, while fetching decodes the
 * response into a list of ServiceDto.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class ZvpServiceClient(
    private val client: HttpClient,
) : ServiceApi {
    override suspend fun registerService(request: RegisterServiceRequest) {
        val requestBuilder = HttpRequestBuilder()

        requestBuilder.url("zvp_service_rest/v1/zvp_services/register")
        requestBuilder.setClientAndUser()

        requestBuilder.contentType(ContentType.Application.Json)

        requestBuilder.setBody(request)
        requestBuilder.method = HttpMethod.Post
        HttpStatement(requestBuilder, client).execute()
    }

    override suspend fun fetchServices(): List<ServiceDto> {
        val requestBuilder = HttpRequestBuilder().apply {
            url("zvp_service_rest/v1/zvp_services")
            setClientAndUser()

            method = HttpMethod.Get
        }

        // body() converts the response with the client's installed converters and throws if the
        // payload cannot be read as that list.
        return HttpStatement(requestBuilder, client).execute()
            .body<List<ServiceDto>>()
    }
}
