package talnolor;

/**
 * Told when a boolean state (e.g. visible or not) changes.
 */
public interface StateChangeListener {
    void onStateChanged(boolean state);
}
