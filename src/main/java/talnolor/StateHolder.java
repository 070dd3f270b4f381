package talnolor;

/**
 * Holds one value that can be replaced; ComposeUtils.createEmptyState starts it at null.
 */
public class StateHolder<T> {
    public T value;

    public StateHolder(T value) {
        this.value = value;
    }
}
