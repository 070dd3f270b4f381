/*
 * Maps each customer result from the source flow into a result carrying only the customer id, and
 * keeps the result's kind and a failure's extra. Collecting it collects the source through a new
 * collector, which forwards each converted value in order.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomerIdFlow(
    private val source: Flow<AgreementsResult<CustomerResponseDto>>,
) : Flow<AgreementsResult<String?>> {

    override suspend fun collect(collector: FlowCollector<AgreementsResult<String?>>) {
        source.collect(CustomerIdCollector(collector))
    }

    class CustomerIdCollector(
        private val collector: FlowCollector<AgreementsResult<String?>>,
    ) : FlowCollector<AgreementsResult<CustomerResponseDto>> {
        override suspend fun emit(value: AgreementsResult<CustomerResponseDto>) {
            val payload = value.value?.customerId
            // A String and a DTO are the same instance only when both are null, so only a
            // valueless result passes through unchanged.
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
