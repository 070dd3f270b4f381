/*
 * Submits one update transform to the data store's queue and suspends until it is acknowledged.
 * The sent message carries the transform, a deferred acknowledgement, the current source and the
 * caller's context. A closed or failed send throws, and the first pending message also launches
 * the consumer.
 */
package talnolor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("INVISIBLE_MEMBER")
internal suspend fun CoroutineScope.runDataStoreUpdate(
    dataStore: qm3<Any>,
    transform: suspend (t: Any) -> Any
): Any {
    val ack = CompletableDeferred<Any>()

    val currentSource = dataStore.g.a()
    val checkDeferred = d4b.a(transform, ack, currentSource, this.coroutineContext)
    val reference = dataStore.k
    val sendStatus = reference.c.m(checkDeferred)
    // A closed send rethrows its cause, or throws bl1 when there is none.
    if (sendStatus is wd1.a) {
        val cause = sendStatus.a
        if (cause != null) throw cause
        throw bl1("Channel was closed normally")
    } else if (sendStatus is wd1.b) {
        throw IllegalStateException("Check failed.")
    }

    // Start the consumer only if no message was pending before this one
    if (reference.d.a.getAndIncrement() == 0) {
        @Suppress("UNCHECKED_CAST")
        val block = abf<Any>(reference, null) as suspend CoroutineScope.() -> Unit
        reference.a_4.launch(block = block)
    }
    // Resumes with whatever completes ack, or rethrows the failure it was completed with.
    return ack.await()
}
