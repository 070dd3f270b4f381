/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package talnolor;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
