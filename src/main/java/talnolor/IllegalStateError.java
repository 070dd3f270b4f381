/*
 * IllegalStateException subtype whose constructor only passes a message to its parent.
 */
package talnolor;

public final class IllegalStateError extends IllegalStateException {
    public IllegalStateError(String message) {
        super(message);
    }
}
