/*
 * Maps each upstream auth state to a UI state by collecting the upstream through a
 * StateMappingCollector, which forwards to the downstream collector with the fixed loading flag.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AuthStateFlow(
    private val upstream: Flow<AuthState>,
    private val showLoading: Boolean,
) : Flow<AuthUiState> {

    override suspend fun collect(collector: FlowCollector<AuthUiState>) {
        upstream
            .collect(
                StateMappingCollector<AuthState>(
                    delegate = collector,
                    showLoading = showLoading,
                )
            )
    }
}
