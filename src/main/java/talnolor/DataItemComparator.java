/*
 * Orders DataItem objects by the natural ordering of their sortKey; a non-DataItem argument fails
 * with ClassCastException.
 */
package talnolor;

import java.util.Comparator;

public final class DataItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((de.talnolor.data.DataItem) first).sortKey.compareTo(((de.talnolor.data.DataItem) second).sortKey);
    }
}
