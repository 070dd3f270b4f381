/*
 * Invoked with a message, it launches a ShowErrorMessageJob for the held activity through
 * CoroutineBuilders, using the scope that LifecycleScopes.scopeOf returns for it.
 */
package de.rendavia.mobility.ticket.ui.common

import talnolor.CoroutineBuilders
import talnolor.LifecycleScopes
import talnolor.scopeOf
import talnolor.ShowErrorMessageJob

internal class ErrorMessageRelay(
    private val activity: TicketActivity,
) : (String) -> Unit {
    override fun invoke(message: String) {
        CoroutineBuilders.launch(
            LifecycleScopes.scopeOf(activity),
            null,
            null,
            ShowErrorMessageJob(activity, message, null),
        )
    }
}
