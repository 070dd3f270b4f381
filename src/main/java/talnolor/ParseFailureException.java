package talnolor;

/**
 * Checked exception for a parse failure, carrying only a message.
 */
public final class ParseFailureException extends Exception {
    public ParseFailureException(String message) {
        super(message);
    }
}
