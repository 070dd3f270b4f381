/*
 * Reports a stream reset to the push observer, then removes the id from pending push requests
 * under the stream's lock.
 */
package talnolor

class StreamResetTask(
    name: String,
    val stream: StreamConnection,
    val id: Int,
    val errorCode: StreamErrorCode
) : QueuedTask(name, true) {

    override fun runOnce(): Long {
        stream.pushObserver.onReset(id, errorCode)
        synchronized(stream) {
            stream.pendingPushRequests.remove(id)
        }
        return -1L
    }
}
