/*
 * Moves text between okio byte streams and strings: decoding reads the source to its end, and
 * encoding writes one character range to a sink.
 */
package talnolor

import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import okio.Source as ByteSource
import okio.Sink as ByteSink

fun CharsetDecoder.decodeToString(input: ByteSource, maxChars: Int): String {
    // Used only as the builder's starting capacity, taken as the smaller of maxChars and the bytes
    // already buffered.
    val maxCharLimit = minOf(maxChars.toLong(), input.buffer.size).toInt()
    val charset = charset()!!

    return buildString(maxCharLimit) {
        when (charset) {
            Charsets.UTF_8 -> {
                append(input.readUtf8Text())
            }
            else -> {
                input.checkReadable()
                val bytes = input.readByteArray(-1)
                append(String(bytes, charset))
            }
        }
    }
}

fun CharsetEncoder.encodeInto(destination: ByteSink, input: CharSequence, start: Int, end: Int) {
    var startPosition = start
    if (startPosition >= end) return
    do {
        val result = encodeToBytes(input, startPosition, end)

        destination.write(result, 0, result.size)

        val consumed = end - startPosition
        check(consumed >= 0)
        // The position advances by the whole remaining span, so with start 2 and end 5 one pass
        // encodes three characters and the loop exits.
        startPosition += consumed
    } while (startPosition < end)
}
