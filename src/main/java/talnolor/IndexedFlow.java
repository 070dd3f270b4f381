package talnolor;

import kotlin.sequences.Sequence;

public interface IndexedFlow<T> extends Sequence<T> {
    /**
     * Both operations return a plain Sequence, not an IndexedFlow.
     */
    Sequence<T> limitTo(int count);

    Sequence<T> skipTo(int count);
}
