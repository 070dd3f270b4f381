/*
 * XORs the buffer's bytes in place with a repeating key, walking the cursor segment by segment.
 * keyIndex carries over between segments, so the key continues where the previous segment stopped.
 */
package talnolor

import okio.Buffer

// XORs every byte reachable through the cursor with the repeating key.
fun xorCursor(cursor: Buffer.UnsafeCursor, key: ByteArray) {
    var keyIndex = 0
    val keyLength = key.size
    do {
        val b = cursor.data
        var i = cursor.start
        val end = cursor.end

        if (b != null) {
            while (i < end) {
                // Wraps the key position, so with a 3-byte key the fourth byte reuses key[0]; an
                // empty key fails here with division by zero.
                keyIndex %= keyLength
                b[i] = (b[i].toInt() xor key[keyIndex].toInt()).toByte()
                i++
                keyIndex++
            }
        }

        if (cursor.offset == cursor.buffer!!.size) {
            throw IllegalStateException("no more bytes")
        }
        val offset = cursor.offset
    } while (cursor.seek(if (offset == -1L) 0L else offset + (cursor.end - cursor.start)) != -1)
}
