/*
 * Purges expired entitlements through the repository's DAO, using an interval from the source
 * (called with false) and the repository clock's current time.
 */
package talnolor

import java.time.Instant

class CleanUpEntitlementsRoutine(
    @JvmField val entitlementRepository: EntitlementRepository,
    @JvmField val cleanupIntervalSource: CleanupIntervalSource
) : CoroutineRoutine {
    override suspend fun run() {
        val repository = entitlementRepository
        val interval = cleanupIntervalSource(false)
        val now: Instant = repository.clock.now()
        repository.entitlementDao.purgeExpired(interval, now)
    }
}
