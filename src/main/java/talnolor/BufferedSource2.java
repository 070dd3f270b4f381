/*
 * Declares a buffered byte source that is both an Okio Source and a NIO ReadableByteChannel. It
 * offers reads of fixed-width numbers, strings, lines and byte strings, plus skip, require, select
 * and an InputStream view.
 */
package talnolor;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import okio.Sink;
import okio.Source;

public interface BufferedSource2 extends Source, ReadableByteChannel {
    byte readByte();

    long readLong();

    long readAll(Sink sink);

    void require(long byteCount) throws EOFException;

    int select(SelectOptions options);

    int readInt();

    String readString(long byteCount) throws EOFException;

    ImmutableBytes readByteString(long byteCount);

    InputStream inputStream();

    String readLine() throws EOFException;

    void skip(long byteCount);

    short readShort();
}
