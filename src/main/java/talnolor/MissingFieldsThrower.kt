/*
 * Collects the names of required serializer elements that were not seen and throws a
 * MissingFieldException listing them. Both functions compare a required mask with a seen mask bit
 * by bit. One walks masks split across 32-bit words; the other handles a single word.
 */
package talnolor

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor

object MissingFieldsThrower {
    @JvmStatic
    fun throwMissingFields(seenArray: IntArray, goldenMaskArray: IntArray, descriptor: SerialDescriptor): Nothing {
        val missingFields = mutableListOf<String>()
        for (i in goldenMaskArray.indices) {
            // Bits that are set in the required mask but clear in the seen mask mark missing
            // fields; required 0b101 with seen 0b001 gives 0b100.
            var missingIntegerPart = goldenMaskArray[i] and seenArray[i].inv()
            if (missingIntegerPart == 0) continue
            for (j in 0..31) {
                if (missingIntegerPart and 1 != 0) {
                    // Bit j of word i maps to element index i * 32 + j, so bit 3 of word 1 is
                    // element 35.
                    val absoluteIndex = i * 32 + j
                    missingFields.add(descriptor.getElementName(absoluteIndex))
                }
                missingIntegerPart = missingIntegerPart ushr 1
            }
        }
        // Throws even when no names were collected, since the function returns Nothing.
        throw MissingFieldException(missingFields, "Fields $missingFields are required for type with serial name '${descriptor.serialName}', but they were missing", null)
    }

    @JvmStatic
    fun throwMissingBitFields(seenBits: Int, goldenBits: Int, descriptor: SerialDescriptor): Nothing {
        val missingFields = mutableListOf<String>()
        var missingIntegerPart = goldenBits and seenBits.inv()
        for (j in 0..31) {
            if (missingIntegerPart and 1 != 0) {
                // Here the bit position is the element index itself, which limits this variant to
                // elements 0 to 31.
                missingFields.add(descriptor.getElementName(j))
            }
            missingIntegerPart = missingIntegerPart ushr 1
        }
        throw MissingFieldException(missingFields, "Fields $missingFields are required for type with serial name '${descriptor.serialName}', but they were missing", null)
    }
}
