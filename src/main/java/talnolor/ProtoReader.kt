/*
 * Parses a TravelerInfo from a stream and rewraps an InvalidProtocolException as a ProtoException
 * that keeps the original as its cause; other exceptions pass through.
 */
package talnolor

import java.io.InputStream

internal object ProtoReader {

    @Throws(ProtoException::class)
    fun parseProto(stream: InputStream): Any {
        try {
            return TravelerInfo.parseFrom(stream)
        } catch (exception: InvalidProtocolException) {
            throw ProtoException("Cannot read proto.", exception)
        }
    }
}
