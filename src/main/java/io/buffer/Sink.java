package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import io.buffer.f_2;
import io.buffer.g0_2;

/**
 * Receives a stream of bytes.
 */
public interface Sink extends Closeable, Flushable {
    /**
     * Removes {@code byteCount} bytes from {@code source} and appends them to this.
     */
    public abstract void write2(long byteCount, f_2 source);

    /**
     * Declared without IOException, unlike Flushable.flush, so callers need not catch a checked
     * exception.
     */
    @Override
    public abstract void flush();

    /** Returns the timeout for this sink. */
    public abstract g0_2 timeout();

    /**
     * Also declares no checked exception, unlike Closeable.close.
     */
    @Override
    public abstract void close();
}
