package talnolor;

import java.util.Comparator;

public final class SpanLengthComparator implements Comparator {
    /**
     * Orders pairs by second minus first, so 3..8 (span 5) sorts before 2..10 (span 8).
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        ValuePair pair1 = (ValuePair) obj;
        ValuePair pair2 = (ValuePair) obj2;
        return (((Number) pair1.second).intValue() - ((Number) pair1.first).intValue()) - (((Number) pair2.second).intValue() - ((Number) pair2.first).intValue());
    }
}
