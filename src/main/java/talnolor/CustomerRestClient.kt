/*
 * Implements CustomerApi over Ktor. Each method builds one request to a relative
 * customer_rest/v2/customers path and marks it with one of api(RequestOrigin.CLIENT),
 * api(RequestOrigin.NONE) or clientAndUser(). Writes send a JSON body, and the method either
 * decodes the response into its return type or drops it. Registration, migration and password
 * reset use RequestOrigin.CLIENT, the IdP URL lookup uses RequestOrigin.NONE, and every other call
 * uses clientAndUser(). confirmLogin, deleteCustomer and changeEmail read the status code
 * themselves, and the class holds no state besides the injected client.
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

internal class CustomerRestClient(private val client: HttpClient) : CustomerApi {
    /**
     * The body may be null and is handed to setBody unchanged; body() decodes the reply into the
     * declared return type CustomerMigrationResponseDto.
     */
    override suspend fun migrateCustomer(body: CustomerMigrationRequestDto?): CustomerMigrationResponseDto {
        return client.request {
            url("customer_rest/v2/customers/migrate")
            api(RequestOrigin.CLIENT)
            contentType(ContentType.Application.Json)
            setBody(body)
            method = HttpMethod.Post
        }.body()
    }

    override suspend fun confirmLogin(): LoginConfirmResult {
        val response = client.request {
            url("customer_rest/v2/customers/login_confirm")
            clientAndUser()
            // the response status is evaluated below instead of throwing
            expectSuccess = false
            method = HttpMethod.Post
        }

        // Only 205 Reset Content counts as a confirmed login. Any other 2xx, for example 200 or
        // 204, yields Failure, and 401 yields Unauthorized. Every other status, such as 404 or
        // 500, becomes an exception built by ResponseErrorHandler.handle and thrown to the caller.
        return when {
            response.status.isSuccess() -> when (response.status.value) {
                HttpStatusCode.ResetContent.value -> LoginConfirmResult.Success
                else -> LoginConfirmResult.Failure
            }

            response.status == HttpStatusCode.Unauthorized -> LoginConfirmResult.Unauthorized
            else -> throw ResponseErrorHandler.handle(response)
        }
    }

    override suspend fun getIdpUrls(): IdpUrlsDto {
        return client.request {
            url("customer_rest/v2/customers/idp_urls")
            api(RequestOrigin.NONE)
            method = HttpMethod.Get
        }.body()
    }

    override suspend fun updateDeliveryAddress(address: AddressDto) {
        // The response is discarded, so the caller gets nothing back and sees only failures the
        // client raises itself.
        client.request {
            url("customer_rest/v2/customers/address_data/delivery")
            clientAndUser()
            contentType(ContentType.Application.Json)
            setBody(address)
            method = HttpMethod.Put
        }
    }

    override suspend fun getPersonalData(): CustomerResponseDto {
        return client.request {
            url("customer_rest/v2/customers/personal_data")
            clientAndUser()
            method = HttpMethod.Get
        }.body()
    }

    /**
     * The delivery and billing getters share AddressResponseDto and differ only in the last path
     * segment, the same segment deleteAddress builds from AddressType.
     */
    override suspend fun getDeliveryAddress(): AddressResponseDto {
        return client.request {
            url("customer_rest/v2/customers/address_data/delivery")
            clientAndUser()
            method = HttpMethod.Get
        }.body()
    }

    override suspend fun getContactData(): ContactDataDto {
        return client.request {
            url("customer_rest/v2/customers/contact_data")
            clientAndUser()
            method = HttpMethod.Get
        }.body()
    }

    override suspend fun getBillingAddress(): AddressResponseDto {
        return client.request {
            url("customer_rest/v2/customers/address_data/billing")
            clientAndUser()
            method = HttpMethod.Get
        }.body()
    }

    override suspend fun updateBillingAddress(address: AddressDto) {
        client.request {
            url("customer_rest/v2/customers/address_data/billing")
            clientAndUser()
            contentType(ContentType.Application.Json)
            setBody(address)
            method = HttpMethod.Put
        }
    }

    /** Deletes the logged-in customer's account; a web deletion answers with its page. */
    override suspend fun deleteCustomer(): CustomerDeletionDto? {
        val response = client.request {
            url("customer_rest/v2/customers/account")
            clientAndUser()
            method = HttpMethod.Delete
        }
        // A 204 No Content reply carries no body to decode, so it maps to null. Any other status
        // that reaches this line, for example 200, is decoded as CustomerDeletionDto.
        return if (response.status == HttpStatusCode.NoContent) null else response.body()
    }

    /** Sets a new password; the current one must be given. */
    override suspend fun changePassword(request: PasswordChangeRequestDto) {
        client.request {
            url("customer_rest/v2/customers/password")
            clientAndUser()
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Put
        }
    }

    /** Changes the e-mail address: true when changed at once, false when a link to confirm it was mailed to the new address (202). */
    override suspend fun changeEmail(request: EmailChangeRequestDto): Boolean {
        val response = client.request {
            url("customer_rest/v2/customers/email")
            clientAndUser()
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Put
        }
        // Only 202 Accepted gives false; 200 or 204 both give true.
        return response.status != HttpStatusCode.Accepted
    }

    /** Asks for the mail with the link that sets a new password. */
    override suspend fun requestPasswordReset(email: String) {
        client.request {
            url("customer_rest/v2/customers/password_reset")
            api(RequestOrigin.CLIENT)
            contentType(ContentType.Application.Json)
            // The caller supplies only the address string, which is wrapped in
            // PasswordResetRequestDto here before serialization.
            setBody(PasswordResetRequestDto(email))
            method = HttpMethod.Post
        }
    }

    override suspend fun register(request: RegisterRequestDto) {
        client.request {
            url("customer_rest/v2/customers/register")
            api(RequestOrigin.CLIENT)
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Post
        }
    }

    /** Sets the customer's gender, names and birth date. */
    override suspend fun updatePersonalData(request: PersonalDataRequestDto) {
        client.request {
            url("customer_rest/v2/customers/personal_data")
            clientAndUser()
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Put
        }
    }

    /** Removes the customer's address of [type]. */
    override suspend fun deleteAddress(type: AddressType) {
        client.request {
            // The path segment is the enum constant's name in lower case. A constant named BILLING
            // would give address_data/billing, the path getBillingAddress and updateBillingAddress
            // use.
            url("customer_rest/v2/customers/address_data/${type.name.lowercase()}")
            clientAndUser()
            method = HttpMethod.Delete
        }
    }
}
