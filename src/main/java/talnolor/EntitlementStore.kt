/*
 * Defines storage for entitlements and their static parts as abstract observers and suspend
 * operations. It also builds replace, cascade-delete and purge routines from those operations. The
 * open routines call only the abstract methods, so a subclass supplies the storage and can keep or
 * override these sequences. An insert that returns -1 is treated as a clash with a row already
 * stored.
 */
package talnolor

import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity
import kotlinx.coroutines.flow.Flow
import java.time.Instant
import java.time.temporal.ChronoUnit

abstract class EntitlementStore {

    abstract fun observeAll(): Flow<List<EntitlementEntity>>

    abstract fun observeEntitlement(id: Long): Flow<EntitlementEntity?>

    abstract fun observeExpired(
        maxEntitlements: Long?,
        cutoffDate: Instant,
    ): Flow<List<EntitlementEntity>>

    abstract suspend fun updateEntitlement(id: Long, time: Instant, value: String): List<Long>

    abstract suspend fun insertEntitlement(entitlement: EntitlementEntity): Long

    abstract suspend fun deleteEntitlement(entitlement: EntitlementEntity)

    abstract suspend fun removeStaticParts(staticParts: List<EntitlementStaticPartEntity>)

    abstract suspend fun insertStaticParts(staticParts: List<EntitlementStaticPartEntity>)

    abstract suspend fun deleteEntitlementIds(ids: List<Long>, onlyWithoutStaticPart: Boolean)

    /**
     * Entries are handled one at a time in list order, and the delete and second insert run only
     * when the first insert returns -1.
     */
    open suspend fun syncEntitlementList(list: List<EntitlementEntity>) {
        list.forEach { insertedInDb ->
            // A stored one is replaced by the new version.
            if (insertEntitlement(insertedInDb) == -1L) {
                deleteEntitlement(insertedInDb)
                // The result of the second insert is not checked.
                insertEntitlement(insertedInDb)
            }
        }
    }

    /**
     * Static parts are removed first, then their entitlements by id, with false passed for
     * onlyWithoutStaticPart.
     */
    open suspend fun deleteByEntitlementIds(list: List<EntitlementStaticPartEntity>) {
        removeStaticParts(list)
        deleteEntitlementIds(list.map { it.entitlementId }, false)
    }

    open suspend fun purgeExpired(maxEntitlements: Long?, previousDate: Instant) {
        // Subtracts exactly 365 days of 24 hours, because Instant arithmetic has no calendar, so
        // leap years are not adjusted for.
        val cutoffDate = previousDate.minus(365, ChronoUnit.DAYS)
        findExpiredBefore(cutoffDate)
        // Both deletions use the cutoff, so an entitlement is kept for a year after it ends.
        deleteOlderThan(maxEntitlements, cutoffDate)
        deleteBefore(cutoffDate)
    }

    abstract suspend fun findExpiredBefore(cutoffDate: Instant): List<EntitlementEntity>

    abstract suspend fun deleteOlderThan(maxEntitlements: Long?, cutoffDate: Instant)

    abstract suspend fun deleteBefore(maxEntitlements: Instant)

    open suspend fun syncStaticParts(list: List<EntitlementWithStaticPart>) {
        list.forEach { entitlementWithStaticPart ->
            if (insertEntitlement(entitlementWithStaticPart.entitlement) == -1L) {
                deleteEntitlement(entitlementWithStaticPart.entitlement)
                insertEntitlement(entitlementWithStaticPart.entitlement)
            }
        }
        // The stored static parts are replaced by the new ones in one call each, after every
        // entitlement has been handled.
        removeStaticParts(list.map { it.staticPart })
        insertStaticParts(list.map { it.staticPart })
    }

}
