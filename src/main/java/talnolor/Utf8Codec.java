/*
 * Encodes strings to UTF-8 into a byte-array range and decodes UTF-8 byte ranges back to strings,
 * rejecting unpaired surrogates and malformed sequences. encodedLength predicts the byte count.
 * Two Utf8Processor implementations do the work: one writes through UnsafeAccess and decodes with
 * the platform String constructor plus a check, and the other uses checked array indexing and a
 * hand-written decoder. The static initializer stores one of them in codec. Both encoders return
 * the position just past the last byte written.
 */
package talnolor;

import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class Utf8Codec {
    /**
     * Chosen once during class initialization and not reassigned afterwards.
     */
    public static final Utf8Processor codec;

    public abstract static class Utf8Processor {
        /**
         * decode reads size bytes starting at index; encode writes value into bytes from offset,
         * within size bytes, and returns the end position.
         */
        public abstract String decode(int index, int size, byte[] bytes) throws InvalidProtocolDataException;

        public abstract int encode(byte[] bytes, int offset, int size, String value);
    }

    public static final class UnpairedSurrogateException extends IllegalArgumentException {
        public UnpairedSurrogateException(int index, int length) {
            // The message gives the char index of the bad surrogate and the string length.
            super(StringConcat.concat("Unpaired surrogate at index ", index, " of ", length));
        }
    }

    /**
     * Counts one byte per char, plus one extra for chars 128 to 2047 and two extra for higher
     * chars, so a surrogate pair totals four bytes; for example "aé€" gives 1 + 2 + 3 = 6.
     */
    public static int encodedLength(String sequence) {
        int length = sequence.length();
        int extraLength = 0;
        int index;
        // Skips the leading ASCII run, which needs no extra bytes beyond the char count.
        for (index = 0; index < length && sequence.charAt(index) < 128; index++) {
        }
        int utf8Length = length;
        while (index < length) {
            char c = sequence.charAt(index);
            if (c < 2048) {
                // (127 - c) >>> 31 is 1 only when c exceeds 127; for 'é' (233) it is -106 >>> 31 =
                // 1, so the char costs two bytes.
                utf8Length += (127 - c) >>> 31;
                index++;
                continue;
            }
            // from the first char needing 3+ bytes on, count the rest and check surrogate pairs
            int end = sequence.length();
            for (; index < end; index++) {
                char c2 = sequence.charAt(index);
                if (c2 < 2048) {
                    extraLength += (127 - c2) >>> 31;
                } else {
                    extraLength += 2;
                    // For a valid high/low pair codePointAt yields at least 65536 and index skips
                    // the low half, so the pair adds 2 on top of its two chars; a lone surrogate
                    // yields its own value, below 65536, and throws.
                    if (55296 <= c2 && c2 <= 57343) {
                        if (Character.codePointAt(sequence, index) < 65536) {
                            throw new UnpairedSurrogateException(index, end);
                        }
                        index++;
                    }
                }
            }
            utf8Length += extraLength;
            break;
        }
        // Only int overflow can make the total smaller than the char count; the message adds 2^32
        // to show the real length.
        if (utf8Length < length) {
            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + 4294967296L));
        }
        return utf8Length;
    }

    public static final class Utf8Bytes {
        public static boolean isNotTrailingByte(byte value) {
            // Continuation bytes 0x80 to 0xBF are -128 to -65 as signed bytes, so any greater
            // value is not one.
            return value > -65;
        }
    }

    public static final class UnsafeUtf8Processor extends Utf8Processor {
        @Override
        public final int encode(byte[] buffer, int offset, int size, String value) {
            // Positions start at offset and advance one per byte written through
            // UnsafeAccess.putByte; limit is offset + size.
            long byteOffset = offset;
            long limit = size + byteOffset;
            int stringLen = value.length();
            // Every char needs at least one byte, so a string longer than size, or a range that
            // runs past the buffer end, fails before anything is written.
            if (stringLen > size || buffer.length - size < offset) {
                throw new ArrayIndexOutOfBoundsException("Failed writing " + value.charAt(stringLen - 1) + " at index " + (offset + size));
            }
            int i = 0;
            // ASCII fast path: one byte per char, stopping at the first char of 128 or more.
            while (i < stringLen) {
                char c = value.charAt(i);
                if (c >= 128) {
                    break;
                }
                UnsafeAccess.putByte(buffer, byteOffset, (byte) c);
                i++;
                byteOffset = 1L + byteOffset;
            }
            // The whole string was ASCII, so the current position is the result.
            if (i == stringLen) {
                return (int) byteOffset;
            }
            for (; i < stringLen; i++) {
                char c = value.charAt(i);
                if (c < 128 && byteOffset < limit) {
                    UnsafeAccess.putByte(buffer, byteOffset, (byte) c);
                    byteOffset += 1L;
                } else if (c < 2048 && byteOffset <= limit - 2L) {
                    long next = byteOffset + 1L;
                    // Two-byte form: for 'é' (233), 233 >>> 6 = 3 becomes lead byte 0xC3 once
                    // cast, and 233 & 63 = 41 becomes 0xA9.
                    UnsafeAccess.putByte(buffer, byteOffset, (byte) ((c >>> 6) | 960));
                    byteOffset += 2L;
                    UnsafeAccess.putByte(buffer, next, (byte) ((c & 63) | 128));
                } else {
                    // Reached for surrogates or when fewer than three bytes remain; both "more
                    // than limit - 3" and "at most limit - 4" cannot hold at once, so the
                    // four-byte path below only ever sees surrogates.
                    if ((c >= 55296 && 57343 >= c) || byteOffset > limit - 3L) {
                        if (byteOffset <= limit - 4L) {
                            int lowIndex = i + 1;
                            if (lowIndex != stringLen) {
                                char low = value.charAt(lowIndex);
                                // A valid pair becomes one four-byte sequence, and the low half is
                                // skipped by moving i onto it.
                                if (Character.isSurrogatePair(c, low)) {
                                    int codePoint = Character.toCodePoint(c, low);
                                    UnsafeAccess.putByte(buffer, byteOffset, (byte) ((codePoint >>> 18) | 240));
                                    UnsafeAccess.putByte(buffer, byteOffset + 1L, (byte) (((codePoint >>> 12) & 63) | 128));
                                    long last = byteOffset + 3L;
                                    UnsafeAccess.putByte(buffer, byteOffset + 2L, (byte) (((codePoint >>> 6) & 63) | 128));
                                    byteOffset += 4L;
                                    UnsafeAccess.putByte(buffer, last, (byte) ((codePoint & 63) | 128));
                                    i = lowIndex;
                                    continue;
                                }
                                i = lowIndex;
                            }
                            throw new UnpairedSurrogateException(i - 1, stringLen);
                        }
                        // When space has run out, an unpaired surrogate is reported instead of the
                        // space error.
                        if (55296 <= c && c <= 57343) {
                            int lowIndex = i + 1;
                            if (lowIndex == stringLen || !Character.isSurrogatePair(c, value.charAt(lowIndex))) {
                                throw new UnpairedSurrogateException(i, stringLen);
                            }
                        }
                        throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + byteOffset);
                    }
                    // Three-byte form: '€' (8364) gives the bytes 0xE2, 0x82, 0xAC.
                    UnsafeAccess.putByte(buffer, byteOffset, (byte) ((c >>> 12) | 480));
                    long last = byteOffset + 2L;
                    UnsafeAccess.putByte(buffer, byteOffset + 1L, (byte) (((c >>> 6) & 63) | 128));
                    byteOffset += 3L;
                    UnsafeAccess.putByte(buffer, last, (byte) ((c & 63) | 128));
                }
            }
            return (int) byteOffset;
        }

        @Override
        public final String decode(int index, int size, byte[] bytes) throws InvalidProtocolDataException {
            Charset charset;
            // The platform decoder puts U+FFFD in place of bad input instead of failing, so the
            // result is checked below.
            String s = new String(bytes, index, size, charset = Charsets.UTF_8);
            // With no replacement char present, the bytes were valid UTF-8.
            if (s.indexOf(65533) < 0) {
                return s;
            }
            // If re-encoding reproduces the input bytes, the U+FFFD was really in the data;
            // otherwise the input was malformed.
            if (Arrays.equals(s.getBytes(charset), Arrays.copyOfRange(bytes, index, size + index))) {
                return s;
            }
            throw InvalidProtocolDataException.invalidUtf8();
        }
    }

    public static final class SafeUtf8Processor extends Utf8Processor {
        @Override
        public final int encode(byte[] bytes, int offset, int size, String value) {
            // Same contract and byte layout as the unsafe encoder, but it writes through checked
            // array indexing and tests the limit per char instead of up front.
            int stringLen = value.length();
            int limit = size + offset;
            int i;
            for (i = 0; i < stringLen; i++) {
                int position = i + offset;
                // The ASCII loop also stops at limit, leaving the general loop below to raise the
                // space error.
                if (position >= limit) {
                    break;
                }
                char c = value.charAt(i);
                if (c >= 128) {
                    break;
                }
                bytes[position] = (byte) c;
            }
            if (i == stringLen) {
                // Every char was ASCII and fit, so the end is offset plus the string length.
                return offset + stringLen;
            }
            int byteOffset = offset + i;
            for (; i < stringLen; i++) {
                char c = value.charAt(i);
                if (c < 128 && byteOffset < limit) {
                    bytes[byteOffset] = (byte) c;
                    byteOffset++;
                } else if (c < 2048 && byteOffset <= limit - 2) {
                    int next = byteOffset + 1;
                    bytes[byteOffset] = (byte) ((c >>> 6) | 960);
                    byteOffset += 2;
                    bytes[next] = (byte) ((c & 63) | 128);
                } else {
                    // Same rule as the unsafe encoder: surrogates, or fewer than three free bytes,
                    // lead here, and only surrogates can reach the four-byte path.
                    if ((c >= 55296 && 57343 >= c) || byteOffset > limit - 3) {
                        if (byteOffset <= limit - 4) {
                            int lowIndex = i + 1;
                            if (lowIndex != value.length()) {
                                char low = value.charAt(lowIndex);
                                if (Character.isSurrogatePair(c, low)) {
                                    int codePoint = Character.toCodePoint(c, low);
                                    bytes[byteOffset] = (byte) ((codePoint >>> 18) | 240);
                                    bytes[byteOffset + 1] = (byte) (((codePoint >>> 12) & 63) | 128);
                                    int last = byteOffset + 3;
                                    bytes[byteOffset + 2] = (byte) (((codePoint >>> 6) & 63) | 128);
                                    byteOffset += 4;
                                    bytes[last] = (byte) ((codePoint & 63) | 128);
                                    i = lowIndex;
                                    continue;
                                }
                                i = lowIndex;
                            }
                            throw new UnpairedSurrogateException(i - 1, stringLen);
                        }
                        // An unpaired surrogate is reported before the lack of space.
                        if (55296 <= c && c <= 57343) {
                            int lowIndex = i + 1;
                            if (lowIndex == value.length() || !Character.isSurrogatePair(c, value.charAt(lowIndex))) {
                                throw new UnpairedSurrogateException(i, stringLen);
                            }
                        }
                        throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + byteOffset);
                    }
                    bytes[byteOffset] = (byte) ((c >>> 12) | 480);
                    int last = byteOffset + 2;
                    bytes[byteOffset + 1] = (byte) (((c >>> 6) & 63) | 128);
                    byteOffset += 3;
                    bytes[last] = (byte) ((c & 63) | 128);
                }
            }
            return byteOffset;
        }

        @Override
        public final String decode(int index, int size, byte[] bytes) throws InvalidProtocolDataException {
            // OR-ing the three values gives a negative result if any one is negative; for example,
            // length 6, index 2 and size 5 give 6 - 2 - 5 = -1 and throw.
            if ((index | size | ((bytes.length - index) - size)) < 0) {
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(size)));
            }
            int limit = index + size;
            // size chars is enough, because each byte yields at most one char and a four-byte
            // sequence yields two.
            char[] resultChars = new char[size];
            int resultIndex = 0;
            // The leading ASCII run is copied directly, one char per byte.
            while (index < limit) {
                byte byte1 = bytes[index];
                if (byte1 < 0) {
                    break;
                }
                index++;
                resultChars[resultIndex] = (char) byte1;
                resultIndex++;
            }
            while (index < limit) {
                int next = index + 1;
                byte byte1 = bytes[index];
                // An ASCII byte inside the main loop starts another run, which the inner loop
                // copies in one pass.
                if (byte1 >= 0) {
                    int nextResult = resultIndex + 1;
                    resultChars[resultIndex] = (char) byte1;
                    while (next < limit) {
                        byte byte2 = bytes[next];
                        if (byte2 < 0) {
                            break;
                        }
                        next++;
                        resultChars[nextResult] = (char) byte2;
                        nextResult++;
                    }
                    resultIndex = nextResult;
                    index = next;
                    continue;
                }
                // Bytes below -32 are two-byte lead bytes or stray continuation bytes; the test
                // below -62 rejects stray continuations and the overlong leads 0xC0 and 0xC1.
                if (byte1 < -32) {
                    if (next >= limit) {
                        throw InvalidProtocolDataException.invalidUtf8();
                    }
                    index += 2;
                    byte byte2 = bytes[next];
                    int nextResult = resultIndex + 1;
                    if (byte1 < -62 || Utf8Bytes.isNotTrailingByte(byte2)) {
                        throw InvalidProtocolDataException.invalidUtf8();
                    }
                    resultChars[resultIndex] = (char) ((byte2 & 63) | ((byte1 & 31) << 6));
                    resultIndex = nextResult;
                    continue;
                }
                if (byte1 < -16) {
                    if (next >= limit - 1) {
                        throw InvalidProtocolDataException.invalidUtf8();
                    }
                    int third = index + 2;
                    byte byte2 = bytes[next];
                    index += 3;
                    byte byte3 = bytes[third];
                    int nextResult = resultIndex + 1;
                    // Rejects lead 0xE0 with a second byte below 0xA0, which is overlong, and lead
                    // 0xED with a second byte of 0xA0 or more, which would encode a surrogate.
                    if (Utf8Bytes.isNotTrailingByte(byte2) || (byte1 == -32 && byte2 < -96) || (byte1 == -19 && byte2 >= -96) || Utf8Bytes.isNotTrailingByte(byte3)) {
                        throw InvalidProtocolDataException.invalidUtf8();
                    }
                    resultChars[resultIndex] = (char) (((byte2 & 63) << 6) | ((byte1 & 15) << 12) | (byte3 & 63));
                    resultIndex = nextResult;
                    continue;
                }
                // A four-byte lead needs three more bytes before limit.
                if (next >= limit - 2) {
                    throw InvalidProtocolDataException.invalidUtf8();
                }
                byte byte2 = bytes[next];
                int fourth = index + 3;
                byte byte3 = bytes[index + 2];
                index += 4;
                byte byte4 = bytes[fourth];
                int lowIndex = resultIndex + 1;
                // The shifted-sum test combines the lead and second byte to reject combinations
                // outside the valid four-byte range.
                if (Utf8Bytes.isNotTrailingByte(byte2) || (((byte2 + 112) + (byte1 << 28)) >> 30) != 0 || Utf8Bytes.isNotTrailingByte(byte3) || Utf8Bytes.isNotTrailingByte(byte4)) {
                    throw InvalidProtocolDataException.invalidUtf8();
                }
                int codePoint = ((byte2 & 63) << 12) | ((byte1 & 7) << 18) | ((byte3 & 63) << 6) | (byte4 & 63);
                // split the supplementary code point into a surrogate pair
                resultChars[resultIndex] = (char) ((codePoint >>> 10) + 55232);
                // For example, 0x1F600 gives (0x1F600 >>> 10) + 55232 = 0xD83D and (0x1F600 &
                // 1023) + 56320 = 0xDE00.
                resultChars[lowIndex] = (char) ((codePoint & 1023) + 56320);
                resultIndex += 2;
            }
            return new String(resultChars, 0, resultIndex);
        }
    }

    static {
        Utf8Processor processor;
        // The unsafe processor is chosen only when both unsafe array and unsafe byte-buffer
        // operations are available and the code is not running on an Android device.
        if (UnsafeAccess.HAS_UNSAFE_ARRAY_OPERATIONS && UnsafeAccess.HAS_UNSAFE_BYTE_BUFFER_OPERATIONS && !AndroidCheck.isOnAndroidDevice()) {
            processor = new UnsafeUtf8Processor();
        } else {
            processor = new SafeUtf8Processor();
        }
        codec = processor;
    }
}
