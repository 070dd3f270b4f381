/*
 * Delegates reading, skipping and closing to the wrapped stream. Meanwhile, available() reports 1
 * << 30 (1,073,741,824) until a read returns -1, after which it reports 0. Skipping does not
 * change the count, so a stream skipped to its end keeps reporting the large value until a read
 * sees end of stream.
 */
package talnolor;

import java.io.IOException;
import java.io.InputStream;

// Reports a large available() count until the wrapped stream hits end of stream.
public final class LimitedAvailableInputStream extends InputStream {
    public final InputStream wrapped;
    /**
     * Starts at 1 << 30 and is only ever changed to 0.
     */
    public int remaining;

    public LimitedAvailableInputStream(InputStream wrapped) {
        this.wrapped = wrapped;
        remaining = 1 << 30;
    }

    @Override
    public final int available() {
        return remaining;
    }

    @Override
    public final void close() throws IOException {
        wrapped.close();
    }

    @Override
    public final int read() throws IOException {
        int val = wrapped.read();
        if (val == -1) {
            remaining = 0;
        }
        return val;
    }

    @Override
    public final long skip(long n) throws IOException {
        return wrapped.skip(n);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        int val = wrapped.read(b);
        if (val == -1) {
            remaining = 0;
        }
        return val;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int val = wrapped.read(b, off, len);
        if (val == -1) {
            remaining = 0;
        }
        return val;
    }
}
