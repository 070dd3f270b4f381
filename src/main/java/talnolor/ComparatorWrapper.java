/*
 * Orders items with a delegate comparator and breaks its ties by each item's integer position.
 */
package talnolor;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ComparatorWrapper<T> implements Comparator {
    public final Comparator delegate;

    public ComparatorWrapper(Comparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        int cmp = this.delegate.compare(t1, t2);
        // On a tie, both items must be SortableItem; e.g. positions 2 and 5 give a negative
        // result.
        return cmp == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((SortableItem) t1).position), Integer.valueOf(((SortableItem) t2).position)) : cmp;
    }
}
