/*
 * MessageException subtype that only passes its message to the superclass.
 */
package talnolor;

public final class WrappedMessageException extends MessageException {
    public WrappedMessageException(String str) {
        super(str);
    }
}
