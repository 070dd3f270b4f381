/*
 * Compares each new checkout status with the previous one, kept in a shared holder. Once a
 * previous status exists, the first Failure in the new extras becomes an error; a move from
 * CHECKOUT to a status allowing CHECKIN clears the check-out request and starts handleCheckOut.
 */
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class DashboardStateEmitter(
    private val previousRef: Ref.ObjectRef<CheckoutStatus?>,
    private val viewModel: DashboardViewModel
) : FlowCollector<CheckoutStatus> {
    override suspend fun emit(value: CheckoutStatus) {
        val previous = previousRef.element
        val current = value
        // Forward the first notification of the new status once a previous status is known
        if (previous != null) {
            val notification = current.extras.filterIsInstance<JourneyEvent.Failure>().firstOrNull()
            if (notification != null) {
                viewModel.errors.value = AuthResult(notification.throwable)
            }
        }

        if (previous?.status == JourneyStatusType.CHECKOUT &&
            JourneyStatusType.CHECKIN in current.allowedActions
        ) {
            viewModel.checkOutRequest.value = null
            // Launched rather than awaited, so emit returns without waiting for handleCheckOut.
            viewModel.viewModelScope.launch { handleCheckOut(viewModel, current) }
        }

        // Stored last, so both checks above see the status before this one.
        previousRef.element = current
    }
}
