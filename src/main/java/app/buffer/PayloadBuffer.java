/*
 * Wraps a byte array, empty by default, beside public flag fields; toString decodes the bytes with
 * the platform default charset.
 */
package app.buffer;

import java.util.Objects;

public class PayloadBuffer {

    public final boolean enabled = true;
    public int mode = 1;
    public boolean dirty = false;
    public boolean closed = false;
    public byte[] data = new byte[0];

    public PayloadBuffer() { }

    public PayloadBuffer(byte[] arr) {
        // A null array is rejected at construction.
        this.data = Objects.requireNonNull(arr);
    }

    @Override
    public final String toString() {
        return new String(data);
    }
}
