/*
 * Immutable record of one entitlement's validity window, texts, price, transaction and origin
 * data, with generated equals, hashCode and copy.
 */
package de.rendavia.mobility.zvp.model.ticketlist

import talnolor.SourceType
import talnolor.TicketType
import java.time.Instant

/**
 * Required: entitlementId, both validity bounds, tariffProductInfo, priceText, suspended,
 * entitlementType, origin and hasDownloadFailed; every other field is nullable.
 */
data class EntitlementEntity(
    val authId: Long?,
    val entitlementId: Long,
    val validityStart: Instant,
    val validityEnd: Instant,
    val tariffProductInfo: String,
    val validityTimeInfo: String?,
    val validityShortInfo: String?,
    val validityLongInfo: String?,
    val userInfo: String?,
    val conditionInfo: String?,
    val price: Long?,
    val priceText: String,
    val displayText: String?,
    val referenceText: String?,
    val tariffInfoText: String?,
    val tariffInfoPage: String?,
    val transactionDate: Instant?,
    val suspended: Boolean,
    val orderRefId: String?,
    val deviceId: String?,
    val entitlementType: TicketType,
    val origin: SourceType,
    val pvOrgId: Int?,
    val abo: Boolean?,
    val kvpOrgId: Int?,
    val hasDownloadFailed: Boolean
)
