/*
 * Supplies the wall-clock time in milliseconds since the epoch, and provides a helper that builds
 * a CancellationException carrying a cause.
 */
package talnolor;

import java.util.concurrent.CancellationException;

public final class SystemTimeSource implements TimeSource {

    /**
     * initCause is used because CancellationException has no constructor that accepts a cause.
     */
    public static final CancellationException cancellationException(String message, Throwable cause) {
        CancellationException exception = new CancellationException(message);
        exception.initCause(cause);
        return exception;
    }

    @Override // talnolor.TimeSource
    public long now() {
        return System.currentTimeMillis();
    }
}
