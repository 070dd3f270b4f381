package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * [EntitlementSource] for tickets of the "zvp" source, looked up by their numeric id.
 *
 * @property entitlements used to access the stored entitlements
 */
class TicketEntitlementSource(
    val entitlements: EntitlementRepository
) : EntitlementSource {

    override fun entitlementFor(
        sourceKey: String,
        ticketId: String
    ): Flow<AgreementsResult<ConfigMarker>> {
        // Any key other than "zvp" throws IllegalArgumentException.
        require(sourceKey == "zvp")
        // Non-numeric ids like "abc" or values beyond Long range give one Invalid failure instead
        // of throwing.
        val id = ticketId.toLongOrNull()
        return if (id != null) {
            // flowOn moves the upstream observation onto the repository's dispatcher.
            ChainedFlow(
                FlowMapper(entitlements.store.observe(id), entitlements),
                EntitlementStep(2, null)
            ).flowOn(entitlements.dispatcher)
        } else {
            flowOf(AgreementsResult.failure(EntitlementError(EntitlementError.Reason.Invalid)))
        }
    }
}
