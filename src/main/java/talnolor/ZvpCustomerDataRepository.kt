package talnolor

import kotlinx.coroutines.flow.Flow

internal class ZvpCustomerDataRepository(
    scope: CoroutineScope2,
    customerApi: CustomerApi,
    currentAuthIdUseCase: CurrentAuthIdUseCase,
) {
    /**
     * Customer data loaded through [CustomerApi]; its [CachedFlow.flow] feeds the projections below.
     */
    val boundCustomerData: CachedFlow<CustomerResponseDto> = CachedFlow(currentAuthIdUseCase) {
        customerApi.getPersonalData()
    }

    val customerIds: Flow<AgreementsResult<String?>>
    val customerNumbers: Flow<AgreementsResult<String?>>
    val displayNames: CustomerDisplayNameFlow
    val statuses: Flow<AgreementsResult<String?>>

    val customerData: Flow<AgreementsResult<BoundCustomerData?>>

    /**
     * All projections wrap the same source flow, and each collection of a projection collects that
     * source again through its own collector.
     */
    init {
        val sourceFlow: Flow<AgreementsResult<CustomerResponseDto>> = boundCustomerData.flow
        customerData = BoundCustomerDataFlow(sourceFlow, this)
        customerIds = CustomerIdFlow(sourceFlow)
        customerNumbers = CustomerNumberFlow(sourceFlow)
        displayNames = CustomerDisplayNameFlow(sourceFlow)
        statuses = CustomerStatusFlow(sourceFlow)
    }

    /** The customer data as loaded: loading, then the data or the failure. */
    fun getCustomerFlow(): Flow<AgreementsResult<CustomerResponseDto>> = boundCustomerData.flow

    // ── One-shot loaders ───────────────────────────

    suspend fun fetchCustomerId(): String? {
        // One-shot read through the loader. It does not go through the flow projections.
        return boundCustomerData.loader.load().customerId
    }

    /**
     * Builds the same fields as BoundCustomerDataCollector, so a change to one mapping belongs in
     * the other too.
     */
    suspend fun fetchBoundCustomerData(): BoundCustomerData {
        val details = boundCustomerData.loader.load().details
        return BoundCustomerData(
            firstName = details.firstName,
            lastName = details.lastName,
            email = details.email,
            birthDate = details.birthDate,
            registeredAt = CustomerTimestamps.from(details.registeredAt),
        )
    }
}

/** The customer's KVP in a loaded customer data, null while loading, on failure or without one. */
internal fun AgreementsResult<CustomerResponseDto>.customerResponse(): CustomerKvpDto? = value?.kvp
