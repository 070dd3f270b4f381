package talnolor

import kotlinx.coroutines.flow.FlowCollector
import talnolor.AuthUriResult as AuthResult

class AuthUriFlow(
    private val sourceFlow: AuthFlowSource,
    private val owner: OAuthLoginHandler
) {

    /**
     * Suspends until the source flow completes; each state yields exactly one result downstream.
     */
    suspend fun collectInto(scope: FlowCollector<AuthResult>) {
        // each authorization state is mapped to an authorization uri result
        val collectScope = AuthUriCollector(scope, owner)
        sourceFlow.flow.collect(collectScope)
    }

}
