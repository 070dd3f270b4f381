/*
 * Starts a child coroutine in the given scope that collects the fragment's view-model state;
 * invoke returns immediately.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ObserveEventsCoroutine(private val fragment: ChangeEmailInitiatedFragment) {

    fun invoke(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            ObserveStateCoroutine(fragment).invoke()
        }
    }
}
