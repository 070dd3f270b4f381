/*
 * Refreshes a customer's entitlement by reloading it from the repository under a numeric id.
 */
package talnolor

class EntitlementRefresher(
    private val entitlementRepository: EntitlementRepository
) : EntitlementRefreshable {
    override suspend fun refreshEntitlement(customerId: String) {
        // toLong throws NumberFormatException if the id is not a plain decimal number.
        entitlementRepository.loadEntitlement(customerId.toLong())
    }
}
