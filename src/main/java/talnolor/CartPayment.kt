package talnolor

import androidx.annotation.IdRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import de.talnolor.utils.livedata.Event

// What the cart (CartViewModel) reads of the payment part: the methods and types it shows, the
// destinations outside the purchase screens that it opens, and its messages.

/** The destinations outside the purchase screens that the cart opens. */
class PurchaseUiExternalNavIds(
    @IdRes private val login: Int,
    @IdRes private val productList: Int,
    @IdRes private val paymentTypeSelection: Int,
    @IdRes private val paymentMethodList: Int,
) {
    fun loginDestinationId() = login

    fun productListDestinationId() = productList

    fun paymentTypeSelectionDestinationId() = paymentTypeSelection

    fun paymentMethodListDestinationId() = paymentMethodList
}

/** A stored payment method by its id, null where the customer has none of that id. */
fun interface GetPaymentOptionByIdUseCase {
    fun execute(paymentMethodId: String): Flow<Resource<PaymentMethod?>>
}

/** The customer's preferred payment method, null without one. */
fun interface GetPreferredPaymentMethodUseCase {
    fun execute(): Flow<Resource<PaymentMethod?>>
}

/** The payment selection of a signed-in customer, as the cart's payment preview reads it. */
class EmailStateFlow(val flow: Flow<Resource<de.rendavia.mobility.purchase.ui.CartViewModel.PaymentSelection?>>)

/** Who uses the cart. */
sealed class UserState {
    data class LoggedIn(val userId: Long) : UserState()

    data object LoggedOut : UserState()
}

/** A message the cart shows once. */
sealed interface CartMessage

/** The signed-in customer [userId] has no payment method to buy with. */
data class NoPaymentMethodMessage(val userId: Long) : CartMessage

data class CartErrorMessage(val error: Throwable) : CartMessage

/** Hands [error] to the user through [messenger]; [onReported] runs after. */
fun emitError(error: Throwable, messenger: MutableStateFlow<Event<CartMessage>?>, onReported: (() -> Unit)?) {
    messenger.value = Event(CartErrorMessage(error))
    onReported?.invoke()
}

/** A payment type a guest may pay with; [isUnavailable] where the app has no flow for its category. */
data class AvailablePaymentType(val paymentType: PaymentType, val isUnavailable: Boolean)

/** The same kind of resource with its value mapped. */
fun <T, R> Resource<T>.mapData(map: (T?) -> R?): Resource<R> = when (this) {
    is Resource.Data -> Resource.Data(map(value))
    is Resource.Error -> Resource.Error(error)
    Resource.Loading -> Resource.Loading
}

/** A loading result is Loading, a failure its error, anything else its value. */
fun <T> AgreementsResult<T>.toResource(): Resource<T> = when (this) {
    is AgreementsResult.Loading -> Resource.Loading
    is AgreementsResult.Failure -> Resource.Error(extra as? Throwable ?: IllegalStateException(extra.toString()))
    else -> Resource.Data(value)
}

fun <T> Flow<AgreementsResult<T>>.asResources(): Flow<Resource<T>> = map { it.toResource() }

/** The payment method that a purchase is bound to: none, or the stored method [Selected.id]. */
sealed class PaymentSelectionState {
    data object None : PaymentSelectionState()

    data class Selected(val id: String) : PaymentSelectionState()
}

/** A loaded payment selection; [selection] null where none was made. */
class PaymentSelectionHolder(val selection: PaymentSelectionState?)

/** A result kept as state ([state]); PaymentMethodFlowCollector follows the cart's payment selection through it (AgreementsFlowCollector's StateFlowHolder is another class). */
class ResultStateHolder<T>(val state: StateFlow<T>)
