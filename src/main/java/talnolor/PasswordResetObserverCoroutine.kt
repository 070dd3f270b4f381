/*
 * Launches the state and error collectors as two sibling coroutines in the given scope and returns
 * without waiting for either.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PasswordResetObserverCoroutine(private val fragment: PasswordResetFragment) {
    suspend fun start(scope: CoroutineScope) {
        scope.launch { PasswordResetStateCoroutine(fragment = fragment).invoke() }
        scope.launch { PasswordResetErrorCoroutine(fragment = fragment).invoke() }
    }
}
