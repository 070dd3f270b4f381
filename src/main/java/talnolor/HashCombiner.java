package talnolor;

public final class HashCombiner {
    public static final int combineHash(double d, int hash, int multiplier) {
        final int n = hash + Double.hashCode(d);
        final int n2 = multiplier;
        return n * n2;
    }
}
