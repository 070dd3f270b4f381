/*
 * Carries out a ticket purchase on computeContext and picks one of two entitlement API calls by
 * payment method type. Customer purchases send the customer id and personal data, and they may
 * come back already completed, in which case the entitlement is saved. Anonymous purchases send
 * account, address, contact and confirmation data. toResult turns any buy response that needs a
 * payment step into a redirect, a PayPal client token or completion, tagged with an Order.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package talnolor

import talnolor.PurchasePaymentMethod as PaymentMethod
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class PaymentProcessor(
    val entitlementApi: EntitlementApiClient,
    val entitlementRepository: EntitlementRepository,
    val timeProvider: TimeProvider,
    val customerDataRepository: CustomerDataRepository,
    val easyConnectDetection: EasyConnectDetection,
    val getTicketSecurityProviderUseCase: GetTicketSecurityProviderUseCase,
    val zvpPaymentMethodRepository: PaymentMethodRepository,
    val computeContext: CoroutineContext,
) : PaymentStrategy {

    override suspend fun run(
        request: PurchaseRequest,
        paymentMethod: PaymentMethod,
        callbackUrls: CallbackUrls,
    ): PurchaseResult = withContext(computeContext) {
        // The when is exhaustive over the two payment method subtypes, so a new subtype must get
        // its own branch here.
        when (paymentMethod) {
            is PaymentMethod.Customer -> purchaseTicket(request.offer, paymentMethod, callbackUrls, request.reference)
            is PaymentMethod.Anonymous -> purchaseWithPayment(request.offer, paymentMethod, callbackUrls, request.reference)
        }
    }

    private suspend fun purchaseTicket(
        offer: Offer,
        paymentMethod: PaymentMethod.Customer,
        callbackUrls: CallbackUrls,
        reference: String,
    ): PurchaseResult {
        val personalData = paymentMethod.personalData
        // The price goes into minor units, so an amount of 12.34 becomes 1234. A missing price
        // sends 0, and a leftover fraction such as 12.345 makes longValueExact throw
        // ArithmeticException. Each request gets a fresh random UUID.
        val entitlementRequest = EntitlementBuyRequestDto(
            offer.price?.amount?.scaleByPowerOfTen(2)?.longValueExact() ?: 0L,
            paymentMethod.customerId?.toLong(),
            personalData?.firstName,
            personalData?.lastName,
            personalData?.birthDate,
            EntitlementSpecification(offer.id),
            PaymentCallbackUrlsDto(callbackUrls.success, callbackUrls.cancel),
            reference,
            UUID.randomUUID().toString(),
        )
        // An immediately purchased entitlement is saved and completes the purchase. Any other
        // response goes through toResult as a customer purchase.
        return when (val response = entitlementApi.customerBuy(entitlementRequest)) {
            is PurchasedEntitlement -> {
                entitlementRepository.saveEntitlement(response, true)
                PurchaseResult.Completed
            }
            is EntitlementBuyResponse -> toResult(response, true)
        }
    }

    private suspend fun purchaseWithPayment(
        offer: Offer,
        paymentMethod: PaymentMethod.Anonymous,
        callbackUrls: CallbackUrls,
        reference: String,
    ): PurchaseResult {
        val personalData = paymentMethod.personalData
        val accountId = paymentMethod.accountId.toLong()
        // This uses the same minor-unit conversion as the customer path: 0 when there is no price,
        // and ArithmeticException on a fractional remainder.
        val plusOne = offer.price?.amount?.scaleByPowerOfTen(2)?.longValueExact() ?: 0L
        val alias = personalData.firstName
        val address = personalData.address?.toDto()
        // Gender is mapped by position into GenderDto.entries, so both enums must keep the same
        // order; an index past the end throws IndexOutOfBoundsException.
        val gender = personalData.gender?.let { GenderDto.entries[it.index] }
        val offerId = offer.id
        val response = entitlementApi.buy(
            AnonymousEntitlementBuyRequest(
                accountId,
                plusOne,
                alias,
                personalData.lastName,
                address,
                personalData.birthDate,
                personalData.email,
                gender,
                OfferReference("PKM", offerId),
                RedirectUrls(callbackUrls.success, callbackUrls.cancel),
                reference,
                paymentMethod.confirmationIds.map { ConfirmationInformationConfirmDto(it) },
                UUID.randomUUID().toString(),
            ),
        )
        // Nothing is saved locally on this path; the result depends only on the payment
        // instruction type.
        return toResult(response, false)
    }

    companion object {
        /**
         * NAVI_INSTRUCTIONS needs both a redirect and its url, and PAYPAL_BRAINTREE needs a client
         * token; a missing value throws IllegalArgumentException. NONE completes without carrying
         * the order.
         */
        private fun toResult(response: EntitlementBuyResponse, isCustomerPurchase: Boolean): PurchaseResult {
            val order = Order(response.orderId, isCustomerPurchase)
            return when (response.payment.type) {
                PaymentInstructionType.NAVI_INSTRUCTIONS -> {
                    val redirect = response.payment.redirect
                        ?: throw IllegalArgumentException("redirect URL not returned")
                    val token = redirect.url
                        ?: throw IllegalArgumentException("redirect URL not returned")
                    PurchaseResult.Redirect(
                        order,
                        token,
                        redirect.redirectTarget,
                    )
                }
                PaymentInstructionType.PAYPAL_BRAINTREE -> PurchaseResult.PayPal(
                    order,
                    response.payment.paypal?.clientToken
                        ?: throw IllegalArgumentException("missing paypal client token"),
                )
                PaymentInstructionType.NONE -> PurchaseResult.Completed
            }
        }
    }
}
