/*
 * Maps each customer result from the source flow into a result carrying BoundCustomerData built
 * from the DTO's details, and keeps the result's kind. Each collection wraps the downstream
 * collector in a new collector. That collector converts the values one by one, in order, and
 * suspends on each downstream emit.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Projects [CustomerResponseDto] → [BoundCustomerData].
 * The incoming result is passed on unchanged when the projection is the same instance as its value.
 */
internal class BoundCustomerDataFlow(
    private val source: Flow<AgreementsResult<CustomerResponseDto>>,
    private val repository: ZvpCustomerDataRepository,
) : Flow<AgreementsResult<BoundCustomerData?>> {

    override suspend fun collect(collector: FlowCollector<AgreementsResult<BoundCustomerData?>>) {
        source.collect(BoundCustomerDataCollector(collector, repository))
    }

    class BoundCustomerDataCollector(
        private val collector: FlowCollector<AgreementsResult<BoundCustomerData?>>,
        private val repository: ZvpCustomerDataRepository,
    ) : FlowCollector<AgreementsResult<CustomerResponseDto>> {
        override suspend fun emit(value: AgreementsResult<CustomerResponseDto>) {
            // Null when the result carries no DTO. Otherwise it is a new object whose registeredAt
            // is converted through CustomerTimestamps.
            val projected = value.value?.let { dto ->
                BoundCustomerData(
                    firstName = dto.details.firstName,
                    lastName = dto.details.lastName,
                    email = dto.details.email,
                    birthDate = dto.details.birthDate,
                    registeredAt = CustomerTimestamps.from(dto.details.registeredAt),
                )
            }

            // A non-null projection is always a new object, so this holds only when both sides are
            // null. In that case the valueless result is forwarded as it is, and otherwise a
            // Success, Failure with its extra, or Empty is rebuilt.
            val metaEquals = (projected as Any?) === value.value
            val meta: AgreementsResult<BoundCustomerData?> =
                if (metaEquals) value as AgreementsResult<BoundCustomerData?>
                else when (value) {
                    is AgreementsResult.Success -> AgreementsResult.Success(projected)
                    is AgreementsResult.Failure -> AgreementsResult.failure(projected, value.extra)
                    is AgreementsResult.Empty   -> AgreementsResult.empty(projected)
                }

            collector.emit(meta)
        }
    }
}
