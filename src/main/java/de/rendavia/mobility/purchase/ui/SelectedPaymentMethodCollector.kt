/*
 * Reacts to each selected payment method result: a Data result with no method posts a
 * NoPaymentMethodMessage for the logged-in user, errors go to emitError, and loading or a present
 * method does nothing. userId must be a UserState.LoggedIn, since it is cast before any branch.
 */
package de.rendavia.mobility.purchase.ui

import de.talnolor.utils.livedata.Event
import talnolor.NoPaymentMethodMessage
import talnolor.PaymentMethod
import talnolor.Resource
import talnolor.UserState
import talnolor.emitError

internal fun CartViewModel.selectedPaymentMethodCollector(
    it: Resource<PaymentMethod?>,
    userId: Any?,
) {
    val loggedInUser = userId as UserState.LoggedIn
    when (it) {
        is Resource.Data -> if (it.value == null) {
            messenger.value = Event(NoPaymentMethodMessage(userId = loggedInUser.userId))
        }

        is Resource.Error -> emitError(it.error, messenger, null)
        is Resource.Loading -> Unit
    }
}
