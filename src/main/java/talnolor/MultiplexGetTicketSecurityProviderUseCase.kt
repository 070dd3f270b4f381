/*
 * Dispatches ticket-security requests to a use case chosen by the runtime class of the given
 * TicketSecurityProvider. The use case comes from an injected map of providers, and each call
 * resolves a fresh instance through get().
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class MultiplexGetTicketSecurityProviderUseCase(
    private val useCases: Map<Class<*>, Provider<GetTicketSecurityProviderUseCase>>
) : GetTicketSecurityProviderUseCase, SecuredEntitlementDataSource {

    override suspend operator fun invoke(signInState: TicketSecurityProvider): GetTicketSecurityUseCase {
        // A class with no binding throws IllegalArgumentException here, whereas the flow path
        // below reports the same case as an emitted failure.
        return requireNotNull(useCases[signInState.javaClass]) { "No provider bound for $signInState" }
            .get().invoke(signInState)
    }


    override fun getSecuredEntitlementData(
        key: TicketSecurityProvider,
        aztecCode: Barcode.Aztec
    ): Flow<AgreementsResult<ByteArray>> {
        return flow<AgreementsResult<ByteArray>> {
            // The lookup runs inside the flow, so nothing is resolved until collection; once
            // found, the inner use case's flow is forwarded unchanged.
            val useCase = useCases[key::class.java]?.get()

            if (useCase == null) {
                emit(
                    AgreementsResult.failure(
                        IllegalArgumentException("Security provider ${key} not found")
                    )
                )
                return@flow
            }
            useCase.invoke(
                signInState = key
            ).getSecuredEntitlementData(
                key,
                aztecCode
            ).also { child ->
                emitAll(child)
            }
        }
    }
}
