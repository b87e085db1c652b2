package io.buffer;

import java.io.Closeable;

import io.buffer.f_2;
import io.buffer.g0_2;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
    /**
     * Reads up to {@code byteCount} bytes from this source into {@code sink}.
     *
     * @param sink the buffer to read into
     * @param byteCount the maximum number of bytes to read
     */
    public abstract long read(long byteCount, f_2 sink);

    /** Returns the timeout for this source. */
    public abstract g0_2 timeout();
}
