/*
 * Calls the confirmation-info REST endpoints through the injected HttpClient, marking each request
 * with either client-origin or user authentication. The three interface methods decode the reply
 * into ConfirmationInformationDto lists, fetchContent hands back the undecoded response, and
 * confirm posts a JSON body.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType

class ConfirmationInfoClient(private val client: HttpClient) : ConfirmationInfoApi {
    override suspend fun fetchBuyEntitlementAnonymous(): List<ConfirmationInformationDto> {
        return client.get("confirmationinfo_rest/v1/confirmation_infos/buy_entitlement_anonymous") {
            authenticate(RequestOrigin.CLIENT)
        }.body()
    }

    override suspend fun fetchAllToConfirm(): List<ConfirmationInformationDto> {
        return client.get("confirmationinfo_rest/v1/confirmation_infos/get_all_to_confirm") {
            authenticateUser()
        }.body()
    }

    override suspend fun registerConfirmation(customerNumber: Int): List<ConfirmationInformationDto> {
        // The customer number is added in the url block as one more path segment, so customer 42
        // is requested under registration/42.
        return client.get("confirmationinfo_rest/v1/confirmation_infos/registration/") {
            authenticate(RequestOrigin.CLIENT)
            url {
                appendPathSegments(customerNumber.toString())
            }
        }.body()
    }

    /**
     * Returns the raw response so the caller reads the body itself; accepting any application type
     * lets the content come back in whatever format the server picks.
     */
    suspend fun fetchContent(id: Long): HttpResponse {
        return client.get("confirmationinfo_rest/v1/confirmation_infos/$id/content") {
            authenticate(RequestOrigin.CLIENT)
            accept(ContentType.Application.Any)
        }
    }

    /**
     * Sends the DTO serialized as JSON under user authentication and reads no reply body.
     */
    suspend fun confirm(customerData: CustomerConfirmationDto) {
        client.post("confirmationinfo_rest/v1/confirmation_infos/confirm") {
            authenticateUser()
            contentType(ContentType.Application.Json)
            setBody(customerData)
        }
    }
}
