package talnolor;

/**
 * An item that remembers its position in the list it came from; ComparatorWrapper orders ties by it.
 */
public class SortableItem {
    public final int position;

    public SortableItem(int position) {
        this.position = position;
    }
}
