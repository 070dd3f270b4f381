package talnolor

/** The entitlement service: the customer's entitlements and their static (barcode) parts. */
interface EntitlementApi {
    suspend fun getStaticEntitlements(eventNumber: Long): StaticEntitlementResponseDto

    suspend fun getEntitlements(entitlementsRequest: EntitlementsRequest): EntitlementResponseDto
}
