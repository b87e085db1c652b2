package io.buffer;

import io.buffer.f_2;
import io.buffer.g0_2;

/** A sink that discards all bytes written to it. */
public final class NullSink implements Sink {
    @Override
    public void write2(long byteCount, f_2 source) {
        // Skipping still removes byteCount bytes from source, which write2 requires even though
        // nothing is kept.
        source.skip(byteCount);
    }

    @Override
    public void flush() {
    }

    @Override
    public g0_2 timeout() {
        return g0_2.d;
    }

    @Override
    public void close() {
    }
}
