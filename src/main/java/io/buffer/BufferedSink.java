/*
 * Write side of a buffered byte stream. The BufferedSink return type of each write method allows
 * chained calls, and flush is redeclared without a checked exception.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

import io.buffer.i_2;

/**
 * A sink that keeps a buffer internally.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    public abstract BufferedSink write(byte[] source);
    public abstract BufferedSink writeByteString(i_2 byteString);
    public abstract BufferedSink writeUtf8(String string);
    public abstract BufferedSink writeByte(int b);
    public abstract BufferedSink writeShort(int s);
    public abstract BufferedSink writeInt(int i);
    @Override public abstract void flush();
}
