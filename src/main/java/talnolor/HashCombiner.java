/*
 * Folds a double into a running hash as (hash + Double.hashCode(d)) * multiplier, wrapping on int
 * overflow.
 */
package talnolor;

public final class HashCombiner {
    public static final int combineHash(double d, int hash, int multiplier) {
        final int n = hash + Double.hashCode(d);
        return n * multiplier;
    }
}
