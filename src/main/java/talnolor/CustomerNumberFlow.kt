/*
 * Maps each customer result from the source flow into a result carrying only the customer number,
 * and keeps Success, Failure with its extra, or Empty. Every collection runs the source through a
 * new collector that converts and forwards each value in order.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomerNumberFlow(
    private val source: Flow<AgreementsResult<CustomerResponseDto>>,
) : Flow<AgreementsResult<String?>> {

    override suspend fun collect(collector: FlowCollector<AgreementsResult<String?>>) {
        source.collect(CustomerNumberCollector(collector))
    }

    class CustomerNumberCollector(
        private val collector: FlowCollector<AgreementsResult<String?>>,
    ) : FlowCollector<AgreementsResult<CustomerResponseDto>> {
        override suspend fun emit(value: AgreementsResult<CustomerResponseDto>) {
            val payload = value.value?.customerNumber
            // True only when both sides are null. A null number from a present DTO is wrapped in a
            // new result of the same kind.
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
