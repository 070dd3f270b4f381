/*
 * Exposes the data buffered for one multiplexed stream as an okio Source with flow control. A
 * reader blocks in read, under the stream's monitor, until bytes are buffered, the source has
 * finished, an error code is set, or the source is closed. close discards buffered bytes, wakes
 * waiters and returns the discarded count to the connection window. Consumed bytes are credited to
 * the connection window and counted per stream; once the count reaches half the initial window, a
 * window update is queued on the writer executor.
 */
package talnolor;

import okio.Buffer;
import okio.Timeout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.RejectedExecutionException;
import okio.Source;

public final class StreamSource implements Source {
    /**
     * Set by close; any later read fails with "stream closed".
     */
    public boolean closed;
    /**
     * When true and no bytes remain, read reports end of stream by returning -1.
     */
    public boolean sourceFinished;
    public final DataStream stream;
    public final Buffer incoming;
    public final Buffer outgoing;
    public final long timeout;

    public StreamSource(DataStream stream, long timeout) {
        this.stream = stream;
        this.incoming = new Buffer();
        this.outgoing = new Buffer();
        this.timeout = timeout;
    }

    @Override
    public final Timeout timeout() {
        return this.stream.readTimeout;
    }

    @Override
    public final void close() {
        long discarded;
        // The buffer is cleared and waiters are notified under the stream lock, so a blocked read
        // wakes and sees closed.
        synchronized (this.stream) {
            this.closed = true;
            discarded = this.outgoing.size;
            this.outgoing.clear();
            this.stream.notifyAll();
        }
        // Discarded bytes were never consumed by a reader, yet they are still credited back to the
        // connection window.
        if (discarded > 0) {
            this.stream.connection.updateConnectionFlowControl(discarded);
        }
        this.stream.cancelStreamIfNecessary();
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            while (true) {
                IOException errorException;
                long read;
                synchronized (this.stream) {
                    this.stream.readTimeout.enter();
                    readAttempt: {
                        try {
                            DataStream current = this.stream;
                            // The error is captured before the buffer is checked, so buffered
                            // bytes are delivered first and the error surfaces only once the
                            // buffer is empty.
                            if (current.errorCode != 0) {
                                errorException = current.errorException;
                                if (errorException == null) {
                                    errorException = new StreamErrorException(this.stream.errorCode);
                                }
                            } else {
                                errorException = null;
                            }
                            if (this.closed) {
                                throw new IOException("stream closed");
                            }
                            Buffer buffer = this.outgoing;
                            long available = buffer.size;
                            if (available > 0) {
                                // Reads at most 8192 bytes per call, also bounded by byteCount and
                                // by what is buffered.
                                read = buffer.read(sink, Math.min(byteCount, Math.min(8192L, available)));
                                DataStream readStream = this.stream;
                                long unacknowledged = readStream.unacknowledgedBytesRead += read;
                                // Window updates are batched: with a 65535-byte initial window,
                                // one is sent once 32767 or more unacknowledged bytes accumulate.
                                // None is sent once an error is pending.
                                if (errorException == null && unacknowledged >= readStream.connection.settings.getInitialWindowSize() / 2) {
                                    DataStream updateStream = this.stream;
                                    StreamConnection connection = updateStream.connection;
                                    int id = updateStream.id;
                                    long bytesRead = updateStream.unacknowledgedBytesRead;
                                    try {
                                        connection.writerExecutor.execute(new WindowUpdateTask(connection, new Object[]{connection.connectionName, id}, id, bytesRead));
                                    } catch (RejectedExecutionException ignored) {
                                    }
                                    // A rejected task, as when the writer executor has shut down,
                                    // is ignored, and the counter still resets.
                                    this.stream.unacknowledgedBytesRead = 0L;
                                }
                                break readAttempt;
                            }
                            if (this.sourceFinished || errorException != null) {
                                read = -1L;
                                break readAttempt;
                            }
                            try {
                                // Waits for notifyAll from close or from other updates on the
                                // stream; the read timeout entered above bounds the wait.
                                this.stream.wait();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }
                        } finally {
                            // Leaving the timeout in finally throws if the deadline has passed,
                            // including while waiting.
                            this.stream.readTimeout.exitAndThrowIfTimedOut();
                        }
                        // woken up after waiting for data: try again
                        continue;
                    }
                }
                if (read != -1L) {
                    // Connection-level flow control is updated outside the lock, after the
                    // stream-level bookkeeping.
                    this.stream.connection.updateConnectionFlowControl(read);
                    return read;
                }
                if (errorException != null) {
                    throw errorException;
                }
                return -1L;
            }
        } catch (Throwable th) {
            // rethrow lets checked IOExceptions propagate without being wrapped.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
