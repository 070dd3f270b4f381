package de.talnolor.utils.concurrency

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs one block at a time: starting a new one cancels the one still running (it ends with CancellationException), or waits for it. */
class ControlledRunner<T> {
    private val lock = Mutex()
    private val queue = Mutex()
    private var active: Job? = null

    /** Runs [block] once the block started before it has ended. */
    suspend fun waitForPreviousThenRun(block: suspend () -> T): T = queue.withLock { block() }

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
