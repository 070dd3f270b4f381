/*
 * Emits the held connection through viewModel.selectedConnection each time invokeSuspend runs.
 */
package talnolor

class SelectConnectionCoroutine(
    val viewModel: ConnectionViewModel,
    val connection: Connection2
) {
    // SuspendLambda
    suspend fun invokeSuspend() {
        viewModel.selectedConnection.emit(connection)
    }
}
