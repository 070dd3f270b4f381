package talnolor

import java.io.InputStream

/**
 * Decodes the stream with ReaderCharsets.streamCharset; call close to return the pooled buffer.
 */
class ByteStreamReader(stream: InputStream) {
    val reader = CharsetStreamReader(stream, ReaderCharsets.streamCharset)

    // Hands the reader's byte buffer back to the shared pool.
    fun close() {
        ByteArrayPools.shared.release(reader.byteBuffer.array())
    }
}
