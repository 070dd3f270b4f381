/*
 * Turns a callback-based should-ask check into a Flow of booleans and starts the check on the main
 * dispatcher.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

fun shouldAsk(permissionManager: ShouldAskChecker, permissionRequest: PermissionSpec): Flow<Boolean> = callbackFlow {
    val producer = this
    withContext(Dispatchers.Main) {
        permissionManager.check(permissionRequest, ShouldAskCallback(producer))
    }
    // Keeps the flow open until the channel is closed or collection is cancelled.
    awaitClose()
}
