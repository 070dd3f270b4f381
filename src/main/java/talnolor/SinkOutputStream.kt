/*
 * Adapts an okio buffered sink to java.io.OutputStream by writing into the sink's buffer. Writing
 * after the sink closes throws IOException, while flushing a closed sink is silently skipped;
 * close is passed straight to the sink.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package talnolor

import java.io.IOException
import java.io.OutputStream
import okio.RealBufferedSink

class SinkOutputStream(@JvmField val sink: RealBufferedSink) : OutputStream() {

    @Throws(IOException::class)
    override fun write(b: Int) {
        val sink = sink
        if (sink.closed) {
            throw IOException("closed")
        } else {
            val buffer = sink.buffer
            buffer.writeByte(b)
            // Only full segments go downstream here; a partial segment stays buffered until flush
            // or close.
            sink.emitCompleteSegments()
        }
    }

    @Throws(IOException::class)
    override fun write(data: ByteArray, off: Int, len: Int) {
        val sink = sink
        if (sink.closed) {
            throw IOException("closed")
        } else {
            sink.buffer.write(data, off, len)
            sink.emitCompleteSegments()
        }
    }

    override fun flush() {
        val sink = sink
        if (!sink.closed) {
            sink.flush()
        }
    }

    override fun close() {
        sink.close()
    }

    override fun toString(): String {
        return "${sink}.outputStream()"
    }
}
