package talnolor

import java.nio.charset.Charset

/**
 * Encodes the JSON array delimiters once, in the given charset, for writing raw bytes.
 */
class JsonByteMarkers(charset: Charset) {
    val openBracket: ByteArray = TextEncoding.encode("[", charset)
    val closeBracket: ByteArray = TextEncoding.encode("]", charset)
    val comma: ByteArray = TextEncoding.encode(",", charset)
}
