/*
 * Maps each customer result from the source flow into a result carrying the status from the DTO's
 * details, and keeps Success, Failure with its extra, or Empty. Each collection runs the source
 * through a new collector that converts and forwards the values in order.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomerStatusFlow(
    private val source: Flow<AgreementsResult<CustomerResponseDto>>,
) : Flow<AgreementsResult<String?>> {

    override suspend fun collect(collector: FlowCollector<AgreementsResult<String?>>) {
        source.collect(CustomerStatusCollector(collector))
    }

    class CustomerStatusCollector(
        private val collector: FlowCollector<AgreementsResult<String?>>,
    ) : FlowCollector<AgreementsResult<CustomerResponseDto>> {
        override suspend fun emit(value: AgreementsResult<CustomerResponseDto>) {
            // Null when there is no DTO or when its details hold no status. A null status becomes
            // a new result unless the DTO is missing too.
            val payload = value.value?.details?.status
            val metaEquals = (payload as Any?) === value.value
            val meta: AgreementsResult<String?> =
                if (metaEquals) value as AgreementsResult<String?>
                else when (value) {
                    is AgreementsResult.Success -> AgreementsResult.Success(payload)
                    is AgreementsResult.Failure -> AgreementsResult.failure(payload, value.extra)
                    is AgreementsResult.Empty   -> AgreementsResult.empty(payload)
                }
            collector.emit(meta)
        }
    }
}
