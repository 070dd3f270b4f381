package talnolor

import kotlinx.serialization.Serializable

/**
 * Body of zvp_service_rest/v1/zvp_services/register: the service, the confirmations given for it,
 * the payment method it is paid with and the activation code, where the service asks for one.
 */
@Serializable
data class RegisterServiceRequest(
    val serviceIdentifier: String,
    val confirmationInformationIds: List<Long>,
    val paymentMethodId: Long?,
    val activationCode: String?,
)
