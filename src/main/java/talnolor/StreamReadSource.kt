/*
 * Named task that cancels a pushed stream. It skips the stream's bytes in the buffer, resets the
 * stream with CANCEL and removes its id from the connection's pending push requests while holding
 * the connection's lock. read always returns -1, including when an IOException stops these steps
 * part way.
 */
package talnolor

import java.io.IOException

class StreamReadSource(name: String, private val connection: StreamConnection, private val streamId: Int, private val source: DataBuffer, private val byteCount: Int, finished: Boolean) : NamedTask(name, true) {
    override fun read(): Long {
        try {
            source.skip(byteCount.toLong())
            connection.writer.resetStream(streamId, StreamErrorCode.CANCEL)
            synchronized(connection) {
                connection.currentPushRequests.remove(streamId)
            }
        } catch (ioe: IOException) {
        }
        return -1L
    }
}
