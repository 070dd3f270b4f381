package talnolor;

public interface IndexedFlow<T> extends ItemSequence<T> {
    /**
     * Both operations return a plain ItemSequence, not an IndexedFlow.
     */
    ItemSequence<T> limitTo(int count);

    ItemSequence<T> skipTo(int count);
}
