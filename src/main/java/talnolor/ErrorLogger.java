/*
 * Callback contract for reporting an exception together with a name.
 */
package talnolor;

public interface ErrorLogger {
    void onError(String name, Exception exception);
}
