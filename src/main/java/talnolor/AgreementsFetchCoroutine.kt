package talnolor

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetches the agreements of an organisation and emits the result to a given [FlowCollector].
 *
 * Emits a loading state first, then either the mapped agreements or an error state.
 */
class AgreementsFetchCoroutine(
    private val useCase: PurchaseSourceRepository,
    private val request: AgreementsArgs.Kvp
) {

    suspend operator fun invoke(
        collector: FlowCollector<AgreementsResult<*>>,
        trigger: Unit
    ) {
        // Loading is always emitted before any network call, so collectors see it even when the
        // fetch fails.
        collector.emit(AgreementsResult.loading)

        val result = try {
            AgreementsResult.Success(
                useCase.confirmationApi.registerConfirmation(request.orgId).map { it.toAgreement() }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other failure, from the API call or the mapping, becomes an error result
            // carrying the exception.
            AgreementsResult.Companion.error(null, e)
        }
        collector.emit(result)
    }
}
