/*
 * Stores the entitlements of a finished purchase in the local database. run first resolves a
 * snapshot id when delay is enabled. It then maps each purchased entitlement into an
 * EntitlementWithStaticPart and writes them all in one insertAll call.
 */
package talnolor

import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity

class AddEntitlementsAfterPurchaseContinuation(
    private val delayEnabled: Boolean,
    private val deps: EntitlementRepository,
    private val purchase: PurchaseResult,
) {
    suspend fun run() {
        // With delay enabled, a missing snapshot id throws MissingSnapshotIdException before
        // anything is written, even when the purchase has no entitlements; with delay disabled
        // every row gets a null snapshotId.
        val oauthState: Long? =
            if (delayEnabled) deps.snapshotIdProvider.fetchSnapshotId(false) ?: throw MissingSnapshotIdException()
            else null

        // An empty entitlement list skips the DAO call entirely.
        if (purchase.entitlements.isNotEmpty()) {
            // Each row copies the purchase fields, converting the three timestamps with toInstant
            // (releaseTime stays null when absent), sets hideTicketFromUser to false, and takes
            // its static part from toStaticPartEntity.
            deps.entitlementDao.insertAll(
                purchase.entitlements.map { entitlement ->
                    EntitlementWithStaticPart(
                        entitlement = EntitlementEntity(
                            snapshotId = oauthState,
                            ticketBoxId = entitlement.ticketBoxId,
                            validFrom = entitlement.validFrom.toInstant(),
                            validThrough = entitlement.validThrough.toInstant(),
                            gtlbDesc = entitlement.gtlbDesc,
                            ticketTypeDesc = entitlement.ticketTypeDesc,
                            deviceType = entitlement.deviceType,
                            autoActivation = entitlement.autoActivation,
                            quantity = entitlement.quantity,
                            quantityMax = entitlement.quantityMax,
                            price = entitlement.price,
                            currency = entitlement.currency,
                            quantityRemaining = entitlement.quantityRemaining,
                            quantityRemainingMax = entitlement.quantityRemainingMax,
                            activationType = entitlement.activationType,
                            activationCodes = entitlement.activationCodes,
                            releaseTime = entitlement.releaseTime?.toInstant(),
                            validationType = entitlement.validationType,
                            validationInfo = entitlement.validationInfo,
                            status = entitlement.status,
                            travellers = entitlement.travellers.toTravellersEntity(),
                            passengerRefOffers = entitlement.passengerRefOffers.toPassengerRefOffersEntity(),
                            ticketRefOffer = entitlement.ticketRefOffer,
                            ticketRefTicket = entitlement.ticketRefTicket,
                            tariffId = entitlement.tariffId,
                            hideTicketFromUser = false
                        ),
                        staticPart = entitlement.toStaticPartEntity()
                    )
                }
            )
        }
    }
}
