package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.Serializable
import java.time.YearMonth

/** The payment service (payment_rest/v1) as PaymentApiClient calls it. */
interface PaymentMethodApi {
    /** The payment method that the customer uses for a service (404: none). */
    suspend fun fetchCustomerPaymentMethod(serviceId: String): PaymentMethodDto

    /** The payment types a guest may pay with. */
    suspend fun fetchAnonymousPaymentTypes(): PaymentTypeResponseDto

    /** The customer's payment methods that a service accepts. */
    suspend fun fetchPaymentMethodConfig(serviceId: String): PaymentMethodResponseDto

    suspend fun deletePaymentMethod(id: Long)

    suspend fun fetchPaymentMethods(): PaymentMethodResponseDto

    /** The payment types the customer may register, for a service or (null) for purchases. */
    suspend fun fetchPaymentTypes(serviceId: String?): PaymentTypeResponseDto
}

@Serializable
enum class PaymentMethodTypeDto { CREDIT_CARD, WALLET, BANK_ACCOUNT, OTHER }

/** A stored payment method: a card (masked number, expiry MM-yyyy, brand), a wallet or a bank account. */
@Serializable
class PaymentMethodDto(
    @JvmField val id: Long,
    @JvmField val type: PaymentMethodTypeDto,
    @JvmField val identifier: String,
    @JvmField val expiry: String? = null,
    @JvmField val cardBrand: String? = null,
    @JvmField val isDefault: Boolean? = null,
)

@Serializable
class PaymentMethodsResponse(@JvmField val paymentMethods: List<PaymentMethodDto>)

@Serializable
enum class PaymentTypeCategory { CREDIT_CARD, PAYPAL, SEPA_DIRECT_DEBIT, OTHER }

@Serializable
class PaymentTypeDto(val paymentTypeId: String, val description: String? = null, val category: PaymentTypeCategory, val provider: String)

@Serializable
class PaymentTypeResponseDto(val paymentTypes: List<PaymentTypeDto>)

@Serializable
data class RegisterPaymentMethodRequest(
    val paymentTypeId: String,
    val successUrl: String,
    val cancelUrl: String,
    /** A native SEPA mandate's account. */
    val accountHolder: String? = null,
    val iban: String? = null,
)

/** A registration that continues at the provider's page ([redirectUrl]) before it is confirmed. */
@Serializable
data class RegisterPaymentMethodResponseDto(val paymentMethodId: Long, val redirectUrl: String? = null)

@Serializable
data class ConfirmPaymentMethodRequest(val paymentMethodId: Long)

typealias PaymentTypesResponse = PaymentTypeResponseDto

typealias PaymentMethodResponseDto = PaymentMethodsResponse

enum class CardBrand { VISA, MASTERCARD, AMEX, OTHER }

/** What a stored payment method shows of itself. */
sealed class PaymentDetails {
    data class CreditCard(val number: String, val expiry: YearMonth?, val brand: CardBrand) : PaymentDetails()

    data class Wallet(val identifier: String) : PaymentDetails()

    data class BankAccount(val iban: String) : PaymentDetails()

    data class Other(val identifier: String) : PaymentDetails()
}

/** A stored payment method; [preferredFor] lists the services (BUY_ENTITLEMENT, CIBO_NRW, ...) that use it. */
data class PaymentMethod(val id: String, val preferredFor: List<String>, val details: PaymentDetails)

typealias Card = PaymentMethod

/** The kind of a stored payment of the older payment list. */
enum class StoredPaymentType { PAYPAL, PREPAY, SEPA_DIRECT_DEBIT, CREDIT_CARD, UNKNOWN }

class StoredPaymentDto(@JvmField val id: Long?, @JvmField val type: String, @JvmField val label: String?, @JvmField val description: String?)

class StoredPaymentsResponse(@JvmField val entries: List<StoredPaymentDto>)

data class StoredPayment(val id: String, val description: String?, val type: StoredPaymentType, val label: String)

/** Text helpers of the payment mapping. */
object PathUtils {
    @JvmStatic
    fun isBlank(text: String): Boolean = text.isBlank()

    @JvmStatic
    fun trim(text: String): CharSequence = text.trim()

    /** Groups of four characters, joined by [separator] ("4111 1111 1111 1111"). */
    @JvmStatic
    fun insertSeparator(text: String, separator: Char): String = text.chunked(4).joinToString(separator.toString())
}

/** A value loaded per login (see CachedFlow). */
typealias ValueFlow<T> = CachedFlow<T>

typealias SharedValue<T> = FlowHolder<T>

typealias SharingMode = SharingPolicy

typealias SourceFlow<T> = Flow<T>

typealias AgreementsFlow<T> = Flow<AgreementsResult<T>>

/** Loads [fetch] for the current login, again when the login changes. */
@Suppress("UnusedReceiverParameter")
fun <T> CoroutineScope.bind(currentAuthIdUseCase: CurrentAuthIdUseCase, fetch: suspend () -> T): ValueFlow<T> =
    CachedFlow(currentAuthIdUseCase, fetch)

/** The value for the current login, loaded if needed. */
suspend fun <T> ValueFlow<T>.awaitFirst(): T = loader.load()

/** A service was activated: its value is loaded again. */
suspend fun <T> ValueFlow<T>.activate() = reload()

/** The loaded payment types, as the payment type mapping ([MappedPaymentTypesFlow]) takes them. */
val ValueFlow<PaymentTypesResponse>.paymentTypesMapped: SourceFlow<AgreementsResult<PaymentTypesResponse>> get() = flow

/** The results of [first] with the latest of [second], turned into one result each. */
fun <A, B, T> agreementsFlow(first: Flow<A>, second: Flow<B>, transform: suspend (A, B) -> AgreementsResult<T>): AgreementsFlow<T> =
    combine(first, second, transform)

/** The same kind of result with its value mapped; a result without a value stays without one. */
fun <T, R> AgreementsResult<T>.ifPresentOrSame(map: (T) -> R): AgreementsResult<R> {
    val mapped = value?.let(map)
    return when (this) {
        is AgreementsResult.Success -> AgreementsResult.Success(mapped as R)
        is AgreementsResult.Failure -> AgreementsResult.Failure(mapped, extra)
        is AgreementsResult.Loading -> AgreementsResult.Loading(mapped)
        is AgreementsResult.Empty -> AgreementsResult.Empty(mapped)
    }
}
