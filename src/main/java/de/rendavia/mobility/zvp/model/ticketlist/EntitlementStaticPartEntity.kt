/*
 * Holds an entitlement's optional static byte payloads, keyed by entitlementId.
 */
package de.rendavia.mobility.zvp.model.ticketlist

/**
 * The generated equals compares ByteArray fields by reference.
 */
data class EntitlementStaticPartEntity(
    val entitlementId: Long,
    val entitlementNumber: Long?,
    val staticEntitlement: ByteArray?,
    val signedStaticEntitlement: ByteArray?,
    val signedStaticEntitlementWithSecurity: ByteArray?
)
