package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/** A receipt download as the receipt's view model shows it: loading, done with its value, or failed. */
sealed class ReceiptEvent<out T> {
    data object Loading : ReceiptEvent<Nothing>()

    data class Success<out T>(val value: T) : ReceiptEvent<T>()

    data class Failure(val error: Throwable) : ReceiptEvent<Nothing>()
}

/** The receipts of the entitlement service (entitlement_rest/v3/receipts), on [api]'s client. */
class GetOrderReceiptUseCase(val api: EntitlementApiClient)

/** Shows [error] in [state]; [message] is no text of its own here. */
fun emitFailure(error: Throwable, state: MutableStateFlow<ReceiptEvent<*>>, message: String?) {
    state.value = ReceiptEvent.Failure(error)
}
