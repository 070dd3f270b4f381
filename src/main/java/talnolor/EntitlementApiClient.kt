/*
 * Calls the entitlement REST endpoints through the injected Ktor HttpClient, with one suspend
 * method per endpoint. Each method builds a request with a relative path and an authentication
 * setting. POST methods also send a JSON body. Each method then decodes the response body into its
 * return type. Only customerBuy turns off the client's success check and picks the response type
 * from the status code itself.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class EntitlementApiClient(val client: HttpClient) : EntitlementApi {

    override suspend fun getStaticEntitlements(eventNumber: Long): StaticEntitlementResponseDto = this.client.request {
        url("entitlement_rest/v3/entitlements/")
        setClientAndUser()
        // The query is appended after the path is set, so eventNumber 42 requests
        // entitlement_rest/v3/entitlements/?eventNumber=42.
        url { parameters.append("eventNumber", eventNumber.toString()) }
        method = HttpMethod.Get
    }.body()

    override suspend fun getEntitlements(entitlementsRequest: EntitlementsRequest): EntitlementResponseDto = this.client.request {
        url("entitlement_rest/v3/entitlements")
        setClientAndUser()
        // The request object passed to setBody is serialized as JSON under this content type.
        contentType(ContentType.Application.Json)
        setBody(entitlementsRequest)
        method = HttpMethod.Post
    }.body()

    suspend fun buyConfirm(buyConfirmRequest: BuyConfirmRequest): StaticEntitlementResponseDto = this.client.request {
        url("entitlement_rest/v3/entitlements/buy_confirm")
        // buyConfirm and buy use client-origin authentication rather than setClientAndUser.
        setAuthenticationType(RequestOrigin.CLIENT)
        contentType(ContentType.Application.Json)
        setBody(buyConfirmRequest)
        method = HttpMethod.Post
    }.body()

    suspend fun customerBuyConfirm(customerBuyConfirmRequest: CustomerBuyConfirmRequest): StaticEntitlementResponseDto = this.client.request {
        url("entitlement_rest/v3/entitlements/customer/buy_confirm")
        setClientAndUser()
        contentType(ContentType.Application.Json)
        setBody(customerBuyConfirmRequest)
        method = HttpMethod.Post
    }.body()

    /**
     * Callers must type-check the result: a success status gives StaticEntitlementResponseDto,
     * while HttpStatusCode.PaymentRequired (402) gives EntitlementBuyResponseDto.
     */
    suspend fun customerBuy(entitlementBuyRequest: EntitlementBuyRequestDto): CustomerBuyResponse = this.client.request {
        url("entitlement_rest/v3/entitlements/customer/buy")
        setClientAndUser()
        // Non-success status codes are evaluated below instead of by the call validator
        expectSuccess = false
        contentType(ContentType.Application.Json)
        setBody(entitlementBuyRequest)
        method = HttpMethod.Post
    }.let {
        // The success check runs first, so HttpStatusCode.PaymentRequired is tested only on non-success
        // responses.
        if (it.status.isSuccess()) {
            it.body<StaticEntitlementResponseDto>()
        } else if (it.status == HttpStatusCode.PaymentRequired) {
            it.body<EntitlementBuyResponseDto>()
        } else {
            // Any other status, such as 404 or 500, goes to ResponseErrorHandler, and the
            // exception it returns is thrown.
            throw ResponseErrorHandler.handle(it)
        }
    }

    /**
     * This method does not override expectSuccess, so a 402 here is not decoded as a buy response
     * and the client's default status handling applies.
     */
    suspend fun buy(anonymousEntitlementBuyRequest: AnonymousEntitlementBuyRequest): EntitlementBuyResponseDto = this.client.request {
        url("entitlement_rest/v3/entitlements/buy")
        setAuthenticationType(RequestOrigin.CLIENT)
        contentType(ContentType.Application.Json)
        setBody(anonymousEntitlementBuyRequest)
        method = HttpMethod.Post
    }.body()

}
