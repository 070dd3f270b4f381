/*
 * Turns bytes into a hex string of two characters per byte, with the high nibble first.
 */
package talnolor

object HexEncoder {


    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val hex = CharArray(bytes.size * 2)
        var i = 0
        for (b in bytes) {
            // Masking with 0xFF prevents sign extension, so the byte -1 gives index 15 for both
            // nibbles.
            val upper = HexDigits.digits.get((b.toInt() and 0xFF) shr 4)
            val lower: Char = HexDigits.digits.get(b.toInt() and 15)
            val index = i + 1
            hex[i] = upper
            i = index + 1
            hex[index] = lower
        }
        return hex.concatToString()
    }
}
