package talnolor

import kotlinx.serialization.Serializable
import java.time.LocalDate

/** What is bought: the tariff's entitlement specification (its input data from the offer). */
@Serializable
data class EntitlementSpecification(val inputData: String)

/** An offer of a tariff system, e.g. ("PKM", offer id). */
@Serializable
data class OfferReference(val type: String, val id: String)

/** Where the payment service provider sends the browser back to. */
@Serializable
data class RedirectUrls(val successUrl: String, val failureUrl: String)

/** A guest's purchase: payment method, price in cents, the traveller's data, offer and consents. */
@Serializable
data class AnonymousEntitlementBuyRequest(
    val paymentMethodId: Long,
    val price: Long,
    val firstName: String?,
    val lastName: String?,
    val address: AddressDto?,
    @Serializable(with = LocalDateSerializer::class) val birthDate: LocalDate?,
    val email: String?,
    val gender: GenderDto?,
    val offer: OfferReference,
    val redirectUrls: RedirectUrls,
    val reference: String,
    val confirmations: List<ConfirmationInformationConfirmDto>,
    val uuid: String,
)

/** Confirms a guest's order once the payment service provider has come back. */
@Serializable
data class BuyConfirmRequest(val orderRefId: String, val pspData: String? = null)

/** Confirms a customer's order once the payment service provider has come back. */
@Serializable
data class CustomerBuyConfirmRequest(val orderRefId: String, val pspData: String? = null)

@Serializable
enum class PaymentInstructionType { NAVI_INSTRUCTIONS, PAYPAL_BRAINTREE, NONE }

@Serializable
data class PaymentRedirectDto(val url: String? = null, val redirectTarget: String? = null)

@Serializable
data class PayPalInstructionDto(val clientToken: String? = null)

/** What the app has to do to pay an order: open the provider's page, PayPal, or nothing. */
@Serializable
data class PaymentInstructionDto(
    val type: PaymentInstructionType,
    val redirect: PaymentRedirectDto? = null,
    val paypal: PayPalInstructionDto? = null,
)

/** An order that is not paid yet, with the payment step it needs. */
@Serializable
data class EntitlementBuyResponseDto(val orderId: String, val payment: PaymentInstructionDto) : CustomerBuyResponse
