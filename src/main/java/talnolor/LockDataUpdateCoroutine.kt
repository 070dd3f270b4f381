/*
 * Runs lockDataUpdateInner with the timeout, locking PlanDataImporter.fileSystemLock inside and
 * yielding true.
 */
package talnolor

class LockDataUpdateCoroutine(private val timeoutMillis: Long) {

    suspend operator fun invoke(): Any? = lockDataUpdateInner(timeoutMillis) {
        PlanDataImporter.fileSystemLock.lock(null)
        true
    }
}
