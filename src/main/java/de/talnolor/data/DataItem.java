package de.talnolor.data;

/**
 * A data entry; lists of them are ordered by sortKey (see talnolor.DataItemComparator).
 */
public class DataItem {
    public final String sortKey;

    public DataItem(String sortKey) {
        this.sortKey = sortKey;
    }
}
