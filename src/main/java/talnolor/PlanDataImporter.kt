package talnolor

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

/** The import of plan data: one update of the stored files at a time ([fileSystemLock]). */
object PlanDataImporter {
    val fileSystemLock = Mutex()
}

/** Runs [block] (which takes the data-update lock) unless [timeoutMillis] pass first; null then. */
suspend fun <T> lockDataUpdateInner(timeoutMillis: Long, block: suspend () -> T): T? = withTimeoutOrNull(timeoutMillis) { block() }
