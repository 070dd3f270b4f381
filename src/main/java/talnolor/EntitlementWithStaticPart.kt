/*
 * Pairs an entitlement entity with a static part entity as one data class value.
 */
package talnolor

import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity

data class EntitlementWithStaticPart(
    val entitlement: EntitlementEntity,
    val staticPart: EntitlementStaticPartEntity,
)
