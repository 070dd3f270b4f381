/*
 * Orders ranked items by rank, highest first, by swapping the arguments; compareValues places null
 * ranks last.
 */
package talnolor;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ReverseComparator<T> implements Comparator {
    public ReverseComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((RankedItem) obj2).rank, ((RankedItem) obj).rank);
    }
}
