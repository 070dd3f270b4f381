package talnolor

import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.math.BigDecimal
import java.time.LocalDate

/** An amount in its currency, e.g. 2.90 EUR. */
data class Money(val amount: BigDecimal, val currency: String)

/** A tariff offer to buy: its id and, where known, its price. */
data class Offer(val id: String, val price: Money?)

/** One purchase: the offer and the caller's reference for it. */
data class PurchaseRequest(val offer: Offer, val reference: String)

/** A guest's postal address. */
data class PostalAddress(val country: String, val city: String, val street: String, val houseNumber: String, val zipCode: String) {
    fun toDto() = AddressDto(null, null, country, city, street, houseNumber, zipCode, null)
}

/** The traveller's data that a purchase carries. */
data class PurchasePersonalData(
    val firstName: String?,
    val lastName: String?,
    val birthDate: LocalDate? = null,
    val email: String? = null,
    val gender: Gender? = null,
    val address: PostalAddress? = null,
)

/**
 * How an offer is paid: with a signed-in customer's payment method, or as a guest (PaymentProcessor
 * imports it as PaymentMethod; talnolor.PaymentMethod is a stored payment method, CardMapper's).
 */
sealed class PurchasePaymentMethod {
    data class Customer(val customerId: String?, val personalData: PurchasePersonalData?) : PurchasePaymentMethod()

    data class Anonymous(val accountId: String, val personalData: PurchasePersonalData, val confirmationIds: List<Long>) : PurchasePaymentMethod()
}

/** An order that waits for its payment; [isCustomerPurchase] tells which confirm call it needs. */
data class Order(val id: String, val isCustomerPurchase: Boolean)

/** The outcome of a purchase: done, or the payment step the order still needs. */
sealed class PurchaseResult {
    data object Completed : PurchaseResult()

    data class Redirect(val order: Order, val url: String, val target: String?) : PurchaseResult()

    data class PayPal(val order: Order, val clientToken: String) : PurchaseResult()
}

/** Buys an offer with a payment method. */
interface PaymentStrategy {
    suspend fun run(request: PurchaseRequest, paymentMethod: PurchasePaymentMethod, callbackUrls: CallbackUrls): PurchaseResult
}

/** A customer's purchase that was issued at once (the customer buy call's success answer). */
typealias PurchasedEntitlement = StaticEntitlementResponseDto

/** An order whose payment is still open (the buy calls' 402 answer). */
typealias EntitlementBuyResponse = EntitlementBuyResponseDto

/** The customer buy call's answers: the issued entitlement, or the order still to be paid. */
sealed interface CustomerBuyResponse

/** Whether a purchase is for the EasyConnect service (the purchase keeps it; nothing asks it yet). */
interface EasyConnectDetection

/** The ticket-security provider of a ticket (tickets-6); the purchase keeps it. */
interface GetTicketSecurityProviderUseCase {
    suspend operator fun invoke(signInState: TicketSecurityProvider): GetTicketSecurityUseCase
}

/**
 * The customer's entitlements in the purchased-ticket store (ZvpDatabase's [entitlementDao]): the
 * tickets that a purchase issued, and the valid ones of the entitlement service, are stored there.
 */
class EntitlementRepository(
    private val api: EntitlementApi,
    val entitlementDao: EntitlementStore,
    val clock: TimeProvider,
    private val currentAuthId: CleanupIntervalSource,
    /** The operators' (KVP) logos by org id, for the tickets shown (FlowMapper). */
    val operatorLogos: GetKvpLogoUseCase,
    /** The stored entitlements with their static parts (TicketEntitlementSource). */
    val store: EntitlementWithStaticPartStore,
) {
    /** Where the store is read. */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /** Stores the tickets that a purchase issued, each with its static part (the barcode data). */
    suspend fun saveEntitlement(entitlement: PurchasedEntitlement, isCustomerPurchase: Boolean) {
        val parts = entitlement.staticEntitlements.associateBy { it.entitlementId }
        if (parts.isEmpty()) return
        val authId = currentAuthId(false)
        val issued = api.getEntitlements(EntitlementsRequest(entitlementIds = parts.keys.toList())).entitlements
        entitlementDao.syncStaticParts(issued.map { EntitlementWithStaticPart(it.toEntitlementEntity(authId), parts.getValue(it.entitlementId).toStaticPartEntity()) })
    }

    /** Stores the valid entitlements of the customer [authId] from the entitlement service and returns them. */
    suspend fun loadEntitlement(authId: Long): List<EntitlementEntity> {
        val current = api.getEntitlements(EntitlementsRequest(validFrom = clock.now().toString()))
        return current.entitlements.map { it.toEntitlementEntity(authId) }.also { entitlementDao.syncEntitlementList(it) }
    }
}

/** The customer's data, as the purchase gets it. */
internal typealias CustomerDataRepository = ZvpCustomerDataRepository

/** A piece of work that runs as a coroutine (CleanUpEntitlementsRoutine: the store's purge). */
interface CoroutineRoutine {
    suspend fun run()
}

/** Loads a customer's entitlements into the store anew (EntitlementRefresher). */
interface EntitlementRefreshable {
    suspend fun refreshEntitlement(customerId: String)
}
