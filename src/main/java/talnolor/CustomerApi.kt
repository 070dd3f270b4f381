package talnolor

import io.ktor.client.HttpClient
import kotlinx.serialization.Serializable

/** The customer backend (customer_rest/v2): login confirmation, customer data, addresses, registration. */
interface CustomerApi {
    suspend fun migrateCustomer(body: CustomerMigrationRequestDto?): CustomerMigrationResponseDto
    suspend fun confirmLogin(): LoginConfirmResult
    suspend fun getIdpUrls(): IdpUrlsDto
    suspend fun updateDeliveryAddress(address: AddressDto)
    suspend fun getPersonalData(): CustomerResponseDto
    suspend fun getDeliveryAddress(): AddressResponseDto
    suspend fun getContactData(): ContactDataDto
    suspend fun getBillingAddress(): AddressResponseDto
    suspend fun updateBillingAddress(address: AddressDto)
    suspend fun register(request: RegisterRequestDto)
    suspend fun requestPasswordReset(email: String)
    suspend fun deleteCustomer(): CustomerDeletionDto?
    suspend fun changePassword(request: PasswordChangeRequestDto)
    suspend fun changeEmail(request: EmailChangeRequestDto): Boolean
    suspend fun updatePersonalData(request: PersonalDataRequestDto)
    suspend fun deleteAddress(type: AddressType)
}

/** A new e-mail address, with the current password where the account has one. */
@Serializable
data class EmailChangeRequestDto(val email: String, val password: String? = null)

/** The personal data the customer edits: gender, names and birth date (ISO date). */
@Serializable
data class PersonalDataRequestDto(val gender: GenderDto?, val firstName: String, val lastName: String, val birthDate: String?)

@Serializable
data class PasswordChangeRequestDto(val oldPassword: String, val newPassword: String)

/** The answer of a deletion that the customer completes on the web: the page to open. */
@Serializable
data class CustomerDeletionDto(val deletionUrl: String? = null)

@Serializable
data class PasswordResetRequestDto(val email: String)

/** The customer API of the given client, as the DI components create it. */
internal fun CustomerApi(client: HttpClient): CustomerApi = CustomerRestClient(client)

enum class LoginConfirmResult { Success, Failure, Unauthorized }

@Serializable
data class IdpUrlsDto(val tokenUrl: String, val authUrl: String? = null, val registrationUrl: String? = null, val logoutUrl: String? = null)

@Serializable
data class CustomerMigrationRequestDto(val migrationCode: String)

@Serializable
data class CustomerMigrationResponseDto(val customerId: String?)

@Serializable
data class CustomerDetailsDto(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val birthDate: String?,
    val registeredAt: String?,
    val status: String?,
    val gender: GenderDto? = null,
)

/** The customer's data as a customer request (CustomerRequestDto) carries it. */
typealias CustomerData = CustomerDetailsDto

@Serializable
data class CustomerResponseDto(val customerId: String?, val customerNumber: String?, val details: CustomerDetailsDto, val kvp: CustomerKvpDto? = null)

/** The customer's contract partner (KVP) in the personal data: its org id and name. */
@Serializable
data class CustomerKvpDto(val id: Int?, val displayName: String?)
