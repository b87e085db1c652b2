/*
 * Read side of a buffered byte stream, with its buffer exposed through buffer(). request reports
 * availability as a boolean, while require and the typed reads declare EOFException. select
 * matches against a w_2 set and returns a long.
 */
package io.buffer;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;

import io.buffer.f_2;
import io.buffer.i_2;
import io.buffer.w_2;

/**
 * A source that keeps a buffer internally.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    public abstract f_2 buffer();

    /**
     * Unlike require, this declares no EOFException.
     */
    public abstract boolean request(long byteCount);

    public abstract void require(long byteCount) throws EOFException;

    public abstract byte readByte() throws EOFException;

    public abstract i_2 readByteString(long byteCount) throws EOFException;

    public abstract short readShort() throws EOFException;

    public abstract int readInt() throws EOFException;

    public abstract long readLong()  throws EOFException;

    /** Removes and discards {@code byteCount} bytes. */
    public abstract void skip(long byteCount) throws EOFException;

    public abstract long select(w_2 options);

    public abstract String readUtf8Line() throws EOFException;

    public abstract String readUtf8(long byteCount) throws EOFException;
}
