/*
 * Decodes a Codabar barcode from one scanned row. decodeRow turns the row's bits into run lengths
 * and searches odd run indexes for a start character with enough quiet space before it. It then
 * reads characters of seven runs plus a gap until a second start/end character and checks every
 * run against narrow and wide bounds taken from the decoded runs. findPatternIndex maps seven runs
 * to an index shared by ALPHABET and CHARACTER_ENCODINGS. The run buffer and output builder are
 * instance fields reused by every call.
 */
package talnolor;

import java.util.Arrays;
import java.util.Map;

public final class CodabarReader extends LinearBarcodeReader {
    @Override
    public final ScanResult decodeRow(int rowNumber, BitRow row, Map<DecodeHint, ?> hints) throws BarcodeNotFoundException {
        // Each call starts from an empty run list; the arrays are reused, so one instance decodes
        // one row at a time.
        Arrays.fill(this.counters, 0);
        this.counterLength = 0;
        // Counting starts at the first unset bit, so leading set bits are skipped and run 0 is the
        // leading unset run; a row with no unset bit holds no barcode.
        int position = row.getNextUnset(0);
        int end = row.size;
        if (position >= end) {
            throw BarcodeNotFoundException.getInstance();
        }
        boolean isWhite = true;
        int count = 0;
        while (position < end) {
            // A run holds bits that differ from isWhite. The first bit equal to it closes the run,
            // stores its length and starts the opposite run at 1.
            if (row.get(position) != isWhite) {
                count++;
            } else {
                int[] runs = this.counters;
                int length = this.counterLength;
                runs[length] = count;
                int newLength = length + 1;
                this.counterLength = newLength;
                // When the buffer fills it doubles past the stored length, so 80 stored runs grow
                // the array to 160.
                if (newLength >= runs.length) {
                    int[] grown = new int[newLength * 2];
                    System.arraycopy(runs, 0, grown, 0, newLength);
                    this.counters = grown;
                }
                count = 1;
                isWhite = !isWhite;
            }
            position++;
        }
        // Stores the run still open at the row's end.
        int[] runs = this.counters;
        int length = this.counterLength;
        runs[length] = count;
        int newLength = length + 1;
        this.counterLength = newLength;
        if (newLength >= runs.length) {
            int[] grown = new int[newLength * 2];
            System.arraycopy(runs, 0, grown, 0, newLength);
            this.counters = grown;
        }
        // Odd indexes begin on a set-bit run, which findPatternIndex treats as a bar.
        for (int start = 1; start < this.counterLength; start += 2) {
            int patternIndex = findPatternIndex(start);
            if (patternIndex != -1) {
                char[] alphabet = ALPHABET;
                if (contains(START_END_CHARS, alphabet[patternIndex])) {
                    int patternSize = 0;
                    for (int j = start; j < start + 7; j++) {
                        patternSize += this.counters[j];
                    }
                    // Quiet-zone check: the unset run before the candidate must be at least half
                    // the character's width, so a width of 40 needs at least 20. A candidate at
                    // index 1 is exempt.
                    if (start == 1 || this.counters[start - 1] >= patternSize / 2) {
                        // Until the final mapping step the builder holds pattern indexes as chars,
                        // not letters.
                        StringBuilder sb = this.decoded;
                        sb.setLength(0);
                        int nextStart = start;
                        // Each character spans seven runs plus one gap run, hence the step of 8.
                        // Reading stops after a start/end character that is not the first one, or
                        // when no runs remain. An unrecognised pattern rejects the whole row
                        // instead of trying another start.
                        while (true) {
                            int charIndex = findPatternIndex(nextStart);
                            if (charIndex == -1) {
                                throw BarcodeNotFoundException.getInstance();
                            }
                            sb.append((char) charIndex);
                            nextStart += 8;
                            if (sb.length() > 1 && contains(START_END_CHARS, alphabet[charIndex])) {
                                break;
                            }
                            if (nextStart >= this.counterLength) {
                                break;
                            }
                        }
                        // lastEnd indexes the gap run after the last character, and the seven runs
                        // before it are summed as that character's width.
                        int lastEnd = nextStart - 1;
                        int trailingWhitespace = this.counters[lastEnd];
                        int lastPatternSize = 0;
                        for (int j = -8; j < -1; j++) {
                            lastPatternSize += this.counters[nextStart + j];
                        }
                        // When more runs follow, the trailing gap must be at least half of that
                        // width; a barcode ending at the row's end needs no trailing space.
                        if (nextStart < this.counterLength && trailingWhitespace < lastPatternSize / 2) {
                            throw BarcodeNotFoundException.getInstance();
                        }
                        // Sums and counts run widths per category over all decoded characters,
                        // walking each character's runs from offset 6 down to 0 while shifting its
                        // pattern right.
                        int[] sums = {0, 0, 0, 0};
                        int[] counts = {0, 0, 0, 0};
                        int lastIndex = sb.length() - 1;
                        int pos = start;
                        int k = 0;
                        while (true) {
                            int bit = 6;
                            int[] encodings = CHARACTER_ENCODINGS;
                            if (k > lastIndex) {
                                break;
                            }
                            int pattern = encodings[sb.charAt(k)];
                            while (bit >= 0) {
                                // category: wide/narrow from the pattern bit, bar/space from the position
                                int category = ((pattern & 1) * 2) + (bit & 1);
                                sums[category] = sums[category] + this.counters[pos + bit];
                                counts[category] = counts[category] + 1;
                                pattern >>= 1;
                                bit--;
                            }
                            pos += 8;
                            k++;
                        }
                        float[] maxes = new float[4];
                        float[] mins = new float[4];
                        // Bars and spaces are handled separately. The narrow range runs from 0 to
                        // the midpoint of the narrow and wide averages. The wide range runs from
                        // that midpoint to twice wideSum plus 1.5, divided by wideCount. For
                        // example, narrow bars summing 20 over 10 and wide bars summing 30 over 6
                        // give a threshold of 3.5 and a wide maximum of 10.25.
                        for (int j = 0; j < 2; j++) {
                            mins[j] = 0.0f;
                            int wide = j + 2;
                            float narrowAverage = (float) sums[j] / counts[j];
                            float wideSum = sums[wide];
                            float wideCount = counts[wide];
                            float wideMax = ((wideSum * 2.0f) + 1.5f) / wideCount;
                            float threshold = (narrowAverage + (wideSum / wideCount)) / 2.0f;
                            maxes[j] = threshold;
                            mins[wide] = threshold;
                            maxes[wide] = wideMax;
                        }
                        // Second pass: any run outside its category's range rejects the row.
                        int checkPos = start;
                        for (int j = 0; j <= lastIndex; j++) {
                            int pattern = CHARACTER_ENCODINGS[sb.charAt(j)];
                            for (int bit = 6; bit >= 0; bit--) {
                                int category = ((pattern & 1) * 2) + (bit & 1);
                                float size = this.counters[checkPos + bit];
                                if (size < mins[category] || size > maxes[category]) {
                                    throw BarcodeNotFoundException.getInstance();
                                }
                                pattern >>= 1;
                            }
                            checkPos += 8;
                        }
                        // Replaces each stored index with its ALPHABET letter.
                        for (int j = 0; j < sb.length(); j++) {
                            sb.setCharAt(j, alphabet[sb.charAt(j)]);
                        }
                        if (!contains(START_END_CHARS, sb.charAt(0))) {
                            throw BarcodeNotFoundException.getInstance();
                        }
                        // The last character must also be a start/end letter, and at least four
                        // characters are needed, so a three-character string such as A1B is
                        // rejected.
                        if (contains(START_END_CHARS, sb.charAt(sb.length() - 1))) {
                            if (sb.length() <= 3) {
                                throw BarcodeNotFoundException.getInstance();
                            }
                            // Without the RETURN_CODABAR_START_END hint, the two guard letters are
                            // dropped from the text.
                            if (hints == null || !hints.containsKey(DecodeHint.RETURN_CODABAR_START_END)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.deleteCharAt(0);
                            }
                            // Both x positions are run-length sums measured from the first unset
                            // bit. The left one sums the runs before the start character, and the
                            // right one adds every run up to, but not including, the trailing gap.
                            int runningCount = 0;
                            for (int j = 0; j < start; j++) {
                                runningCount += this.counters[j];
                            }
                            float left = runningCount;
                            while (start < lastEnd) {
                                runningCount += this.counters[start];
                                start++;
                            }
                            ScanResult result = new ScanResult(sb.toString(), null, new ScanPoint[]{new ScanPoint(left, rowNumber), new ScanPoint(runningCount, rowNumber)}, BarcodeType.CODABAR);
                            result.putMetadata(ResultMetadataKey.SYMBOLOGY_IDENTIFIER, "]F0");
                            return result;
                        }
                        throw BarcodeNotFoundException.getInstance();
                    }
                }
            }
        }
        throw BarcodeNotFoundException.getInstance();
    }

    public static boolean contains(char[] chars, char c) {
        if (chars != null) {
            for (char candidate : chars) {
                if (candidate == c) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the ALPHABET index for the seven runs at start, or -1; the run at start+7 must exist
     * too. Bars sit at even offsets and spaces at odd ones. Each group's threshold is the integer
     * midpoint of its narrowest and widest run, and a run strictly above it is wide, setting bit
     * 64 for offset 0 down to bit 1 for offset 6. For example, bar widths 2, 2, 6, 2 give
     * threshold 4, so only the third bar is wide; equal widths make none wide.
     */
    public final int findPatternIndex(int start) {
        int end = start + 7;
        if (end >= this.counterLength) {
            return -1;
        }
        int[] runs = this.counters;
        int minSpace = Integer.MAX_VALUE;
        int index = 0;
        int minBar = Integer.MAX_VALUE;
        int maxBar = 0;
        for (int j = start; j < end; j += 2) {
            int size = runs[j];
            if (size < minBar) {
                minBar = size;
            }
            if (size > maxBar) {
                maxBar = size;
            }
        }
        int barThreshold = (minBar + maxBar) / 2;
        int maxSpace = 0;
        for (int j = start + 1; j < end; j += 2) {
            int size = runs[j];
            if (size < minSpace) {
                minSpace = size;
            }
            if (size > maxSpace) {
                maxSpace = size;
            }
        }
        int spaceThreshold = (minSpace + maxSpace) / 2;
        int mask = 128;
        int pattern = 0;
        for (int j = 0; j < 7; j++) {
            int threshold = (j & 1) == 0 ? barThreshold : spaceThreshold;
            mask >>= 1;
            if (runs[start + j] > threshold) {
                pattern |= mask;
            }
        }
        while (true) {
            int[] encodings = CHARACTER_ENCODINGS;
            if (index >= encodings.length) {
                return -1;
            }
            if (encodings[index] == pattern) {
                return index;
            }
            index++;
        }
    }
    /**
     * Twenty characters, index-aligned with the twenty entries of CHARACTER_ENCODINGS.
     */
    public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();
    public static final int[] CHARACTER_ENCODINGS = {3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};
    public static final char[] START_END_CHARS = {'A', 'B', 'C', 'D'};
    public final StringBuilder decoded = new StringBuilder(20);
    /**
     * Run-length buffer; only the first counterLength entries belong to the current row.
     */
    public int[] counters = new int[80];
    public int counterLength = 0;
}
