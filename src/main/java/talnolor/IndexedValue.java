/*
 * Pairs a value with an index and passes end to Positioned; the cast to T is unchecked.
 */
package talnolor;

public final class IndexedValue<T> extends Positioned<T> {
    public final T value;
    public final int index;

    public IndexedValue(int index, int end, Object value) {
        super(end);
        this.value = (T) value;
        this.index = index;
    }
}
