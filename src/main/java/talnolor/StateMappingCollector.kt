/*
 * Turns each AuthState into an AuthUiState and emits it to the delegate collector.
 */
package talnolor

import kotlinx.coroutines.flow.FlowCollector

internal class StateMappingCollector<T>(
    private val delegate: FlowCollector<AuthUiState>,
    private val showLoading: Boolean,
) : FlowCollector<AuthState> {

    override suspend fun emit(value: AuthState) {
        delegate.emit(
            AuthUiState(
                showLoading = showLoading || when (value) {
                    AuthState.Waiting, AuthState.Idle -> true
                    else -> false
                },
            )
        )
    }
}
