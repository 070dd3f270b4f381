/*
 * Wraps the payment REST endpoints around a Ktor HttpClient, with one suspend function per
 * endpoint. Each function builds one request with a relative path, an authentication helper,
 * optional query parameters or a JSON body, and the HTTP method. It then decodes the response body
 * into the matching DTO type. Every call except the anonymous payment types call uses
 * setClientAndUser.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType

class PaymentApiClient(private val httpClient: HttpClient):PaymentMethodApi {
   override suspend fun fetchCustomerPaymentMethod(serviceId: String): PaymentMethodDto {
      val localVarResponse =
         httpClient.request {
            url("payment_rest/v1/service/customer/payment_method")
            setClientAndUser()
            parameter("serviceId", serviceId)
            method = HttpMethod.Get
         }.body<PaymentMethodDto>()

      return localVarResponse
   }

   override suspend fun fetchAnonymousPaymentTypes(): PaymentTypeResponseDto {
      val localVarResponse =
         httpClient
            .request {
               url("payment_rest/v1/anonymous_payment_types")
               // This call uses setAuthenticationType with RequestOrigin.CLIENT instead of
               // setClientAndUser, unlike every other call in this class.
               setAuthenticationType(RequestOrigin.CLIENT)
               method = HttpMethod.Get
            }
            .body<PaymentTypeResponseDto>()

      return localVarResponse
   }

   override suspend fun fetchPaymentMethodConfig(serviceId: String): PaymentMethodResponseDto {
      val localVarResponse =
         httpClient
            .request {
               url("payment_rest/v1/service/customer/config/payment_method")
               setClientAndUser()
               parameter("serviceId", serviceId)
               method = HttpMethod.Get
            }
            .body<PaymentMethodResponseDto>()

      return localVarResponse
   }

   override suspend fun deletePaymentMethod(id: Long) {
      // The response body is read as Unit, so its content is discarded and this function returns
      // nothing.
      httpClient
         .request {
            url("payment_rest/v1/payment_methods/")
            setClientAndUser()
            // The id is added as its own path segment after the trailing slash. For example, id 42
            // gives payment_rest/v1/payment_methods/42.
            url { appendPathSegments(id.toString()) }
            method = HttpMethod.Delete
         }
         .body<Unit>()
   }

   override suspend fun fetchPaymentMethods(): PaymentMethodResponseDto {
      val localVarResponse =
         httpClient
            .request {
               url("payment_rest/v1/payment_methods")
               setClientAndUser()
               method = HttpMethod.Get
            }
            .body<PaymentMethodResponseDto>()

      return localVarResponse
   }

   override suspend fun fetchPaymentTypes(serviceId: String?): PaymentTypeResponseDto {
      val localVarResponse =
         httpClient
            .request {
               url("payment_rest/v1/payment_types")
               setClientAndUser()
               // serviceId is nullable here, and Ktor's parameter adds nothing when the value is
               // null. A null serviceId therefore sends no serviceId query parameter at all.
               parameter("serviceId", serviceId)
               method = HttpMethod.Get
            }
            .body<PaymentTypeResponseDto>()

      return localVarResponse
   }

   /**
    * This function and registerPaymentMethod are not overrides of PaymentMethodApi, so callers
    * need a PaymentApiClient reference to reach them.
    */
   suspend fun confirmPaymentMethod(
      request: ConfirmPaymentMethodRequest,
   ): PaymentMethodDto {
      val localVarResponse =
         httpClient.request {
            url("payment_rest/v1/payment_methods/confirm")
            setClientAndUser()
            // The body is marked as JSON, so setBody below sends the request object with that
            // content type.
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Post
         }.body<PaymentMethodDto>()

      return localVarResponse
   }

   suspend fun registerPaymentMethod(
      request: RegisterPaymentMethodRequest,
   ): RegisterPaymentMethodResponseDto {
      val localVarResponse =
         httpClient.request {
            url("payment_rest/v1/payment_methods/register")
            setClientAndUser()
            contentType(ContentType.Application.Json)
            // The registration request is sent as the JSON body, and the response decodes into its
            // own response DTO.
            setBody(request)
            method = HttpMethod.Post
         }.body<RegisterPaymentMethodResponseDto>()

      return localVarResponse
   }
}
