/*
 * Maps each customer result from the source flow into a result carrying a DisplayName, and keeps
 * Success, Failure with its extra, or Empty as they were. Each collection wraps the downstream
 * collector in a new collector, which converts and forwards the values one by one.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomerDisplayNameFlow(
    private val source: Flow<AgreementsResult<CustomerResponseDto>>,
) : Flow<AgreementsResult<DisplayName?>> {

    override suspend fun collect(collector: FlowCollector<AgreementsResult<DisplayName?>>) {
        source.collect(CustomerDisplayNameCollector(collector))
    }

    class CustomerDisplayNameCollector(
        private val collector: FlowCollector<AgreementsResult<DisplayName?>>,
    ) : FlowCollector<AgreementsResult<CustomerResponseDto>> {
        override suspend fun emit(value: AgreementsResult<CustomerResponseDto>) {
            val payload = value.value?.let {
                // Uses the customer number and falls back to the id. For example, a null number
                // and the id "A1" give DisplayName("A1").
                DisplayName(it.customerNumber ?: it.customerId)
            }
            val metaEquals = (payload as Any?) === value.value
            val meta: AgreementsResult<DisplayName?> =
                if (metaEquals) value as AgreementsResult<DisplayName?>
                else when (value) {
                    is AgreementsResult.Success -> AgreementsResult.Success(payload)
                    is AgreementsResult.Failure -> AgreementsResult.failure(payload, value.extra)
                    is AgreementsResult.Empty   -> AgreementsResult.empty(payload)
                }
            collector.emit(meta)
        }
    }
}
