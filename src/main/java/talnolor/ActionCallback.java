package talnolor;

/**
 * An action run when the user clicks.
 */
public interface ActionCallback {
    void onAction();
}
