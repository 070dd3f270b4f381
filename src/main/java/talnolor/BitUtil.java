/*
 * Extracts a five-bit field, 0 to 31; e.g. value 0x3E0 with shift 5 gives 31.
 */
package talnolor;

public final class BitUtil {
    public static final int extractBits(int value, int shift) {
        return value >> shift & 0x1f;
    }
}
