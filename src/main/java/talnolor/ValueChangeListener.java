/*
 * Callback that receives both the previous and the new value on a change.
 */
package talnolor;

public interface ValueChangeListener<T> {
    void onValueChanged(final T oldValue, final T newValue);
}
