/*
 * Orders integer pairs by span length, second minus first, shortest first; for example (2,7) has
 * length 5 and sorts before (0,9), which has length 9.
 */
package talnolor;

import java.util.Comparator;

import kotlin.Pair;

public final class SpanLengthComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Pair pair1 = (Pair) obj;
        Pair pair2 = (Pair) obj2;
        return (((Number) pair1.getSecond()).intValue() - ((Number) pair1.getFirst()).intValue()) - (((Number) pair2.getSecond()).intValue() - ((Number) pair2.getFirst()).intValue());
    }
}
