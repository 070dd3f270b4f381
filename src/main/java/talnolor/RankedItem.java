package talnolor;

/**
 * An item with a rank; ReverseComparator puts higher ranks first.
 */
public class RankedItem {
    public final int rank;

    public RankedItem(int rank) {
        this.rank = rank;
    }
}
