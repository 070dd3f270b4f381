/*
 * Reads little-endian integers and fixed-width or length-prefixed strings from a byte array. Every
 * read advances the shared position cursor.
 */
package talnolor

class BinaryReader(private val bytes: ByteArray) {
    var position: Int = 0

    fun readUnsignedByte(): Int {
        val b = bytes[position++]
        // Masking with 0xFF maps signed bytes to 0..255, so -1 becomes 255.
        return b.toInt() and 0xFF
    }

    fun readInt(): Int {
        // The first byte is the least significant; bytes 01 02 00 00 yield 0x0201, which is 513.
        return readUnsignedByte() or
               (readUnsignedByte() shl 8) or
               (readUnsignedByte() shl 16) or
               (readUnsignedByte() shl 24)
    }

    fun readShort(): Short {
        return (readUnsignedByte() or (readUnsignedByte() shl 8)).toShort()
    }

    fun readString(i: Int): String {
        // Zero-terminated string inside a fixed-size field
        val dirtyString = runCatching {
            // A field that runs past the array end throws here, before position moves.
            bytes.slice(position until position + i)
                .takeWhile { it != 0.toByte() }
                .toByteArray()
                .decodeToString()
        }.getOrThrow()

        // Position advances by the full field width i, even when a zero byte ended the text
        // earlier.
        position += i
        return dirtyString
        
    }

    fun readPrefixedString(): String {
        // The length prefix is a single unsigned byte, so strings read this way are at most 255
        // bytes.
        val length = readUnsignedByte()
        return readString(length)
    }
}
