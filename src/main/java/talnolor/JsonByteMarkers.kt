/*
 * Encodes the JSON array bracket and comma characters once in the given charset.
 */
package talnolor

import java.nio.charset.Charset

class JsonByteMarkers(charset: Charset) {
    val openBracket: ByteArray = "[".toByteArray(charset)
    val closeBracket: ByteArray = "]".toByteArray(charset)
    val comma: ByteArray = ",".toByteArray(charset)
}
