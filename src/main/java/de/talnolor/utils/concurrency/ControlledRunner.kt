package de.talnolor.utils.concurrency

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs one block at a time: starting a new one cancels the one still running (it ends with CancellationException). */
class ControlledRunner<T> {
    private val lock = Mutex()
    private var active: Job? = null

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T = coroutineScope {
        val task = async(start = kotlinx.coroutines.CoroutineStart.LAZY) { block() }
        lock.withLock {
            active?.cancel()
            active = task
        }
        try {
            task.await()
        } finally {
            lock.withLock { if (active === task) active = null }
        }
    }
}
