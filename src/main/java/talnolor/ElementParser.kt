package talnolor

/** Decodes one element of a vehicle's data (a line with its destination and stop) from [ByteReader]; null when it is not known. */
interface ElementParser {
    fun parse(reader: ByteReader): Line?
}

/** Reads an element's bytes ([data]) in order: single bytes and little-endian ints. */
class ByteReader(val data: ByteArray) {
    private var position = 0

    /** The next byte, unsigned; reading past the end throws. */
    fun read(): Int = data[position++].toInt() and 0xFF

    /** The next four bytes as a little-endian int. */
    fun readInt(): Int = read() or (read() shl 8) or (read() shl 16) or (read() shl 24)
}

/** An element named an area and stop number that the parser's table does not hold. */
data class UnknownStopError(val stopArea: Int, val stopNumber: Int)
