/*
 * Holds a luminance source, a reusable byte buffer that starts as a shared empty array, and a
 * 32-bucket count array. It also provides a static threshold search over such a histogram.
 * findThreshold takes the tallest bucket as one peak and picks a second peak weighted by squared
 * distance from it. It then scores every bucket strictly between the two peaks and returns the
 * best one's index multiplied by 8.
 */
package talnolor;

public final class PeakDetector {
    public static final byte[] EMPTY = new byte[0];
    public BitMatrix decoder;
    public final LuminanceSource source;
    public byte[] buffer;
    public final int[] counts;

    public PeakDetector(LuminanceSource source) {
        this.source = source;
        this.buffer = EMPTY;
        // With findThreshold's shift by 3, bucket 31 maps to 248.
        this.counts = new int[32];
    }

    /** Picks the deepest valley between the two highest histogram peaks and scales it back to a luminance value. */
    public static int findThreshold(int[] arr_v) {
        try {
            int length = arr_v.length;
            int x = 0;
            int firstPeakSize = 0;
            int maxBucketCount = 0;
            int firstPeak = 0;
            for (int i = 0; i < length; i++) {
                int number = arr_v[i];
                // Strict > keeps the earliest bucket on ties; firstPeakSize and maxBucketCount
                // both end up as the largest count.
                if (number > firstPeakSize) {
                    firstPeak = i;
                    firstPeakSize = number;
                }
                if (number > maxBucketCount) {
                    maxBucketCount = number;
                }
            }
            int secondPeak = 0;
            int secondPeakScore = 0;
            for (; x < length; x++) {
                int dis = x - firstPeak;
                // Squared distance favours far buckets over tall neighbours of the first peak;
                // e.g. count 10 at distance 1 scores 10, while count 3 at distance 4 scores 48.
                int score = arr_v[x] * dis * dis;
                if (score > secondPeakScore) {
                    secondPeak = x;
                    secondPeakScore = score;
                }
            }
            // Order the peaks so that firstPeak holds the higher index.
            if (firstPeak <= secondPeak) {
                int tmp = firstPeak;
                firstPeak = secondPeak;
                secondPeak = tmp;
            }
            // Peaks at most length/16 apart, which is 2 buckets for 32, count as a single peak and
            // no threshold is reported. An empty array also ends here, with both peaks at 0.
            if (firstPeak - secondPeak <= length / 16) {
                throw NotFoundException.getNotFoundInstance();
            }
            int i = firstPeak - 1;
            // Starting at -1 lets even a zero score claim the first bucket examined. If the peaks
            // are adjacent, the loop never runs and the bucket just below the higher peak, which
            // is the lower peak, is returned.
            int bestValleyScore = -1;
            int bestValley = i;
            for (; i > secondPeak; i--) {
                int baseDis = i - secondPeak;
                // The score grows with depth below the tallest count and with distance from both
                // peaks, weighted toward the lower peak by squaring. A bucket as tall as the
                // maximum scores 0.
                int score = (maxBucketCount - arr_v[i]) * ((firstPeak - i) * (baseDis * baseDis));
                if (score > bestValleyScore) {
                    bestValley = i;
                    bestValleyScore = score;
                }
            }
            // Example: a best valley at bucket 12 returns 96.
            return bestValley << 3;
        } catch (Throwable thrown) {
            // The caught throwable is rethrown unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
