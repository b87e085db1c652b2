package io.buffer;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

import io.buffer.j;

/**
 * Gives locked, reference-counted access to a {@link RandomAccessFile}.
 */
public final class FileHandle implements Closeable {
    public final RandomAccessFile file;
    /**
     * The lock guards closed and openStreamCount. Access to the file itself goes through this
     * object's monitor instead.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public boolean closed;
    public int openStreamCount;

    public FileHandle(RandomAccessFile file) {
        this.file = file;
    }

    /** Returns the length of this file, in bytes. */
    public long size() throws IOException {
        lock.lock();
        try {
            // Checked under the lock so that a handle closed on another thread is seen here.
            if (closed) throw new IllegalStateException("closed");
        } finally {
            lock.unlock();
        }

        synchronized (this) {
            return file.length();
        }
    }

    /** Returns a new stream over this file, starting at {@code fileOffset}, and counts it as open. */
    public j newStream(long fileOffset) {
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
            // close leaves the file open while this count is nonzero.
            openStreamCount++;
        } finally {
            lock.unlock();
        }

        return new j(this, fileOffset);
    }

    /** Marks this handle closed; the file itself is closed only when no streams are open. */
    @Override public void close() {
        lock.lock();
        try {
            // Closing a second time does nothing.
            if (closed) return;
            closed = true;
            // With streams still open, only the flag is set and the file stays open.
            if (openStreamCount != 0) return;
        } finally {
            lock.unlock();
        }

        synchronized (this) {
            try {
                file.close();
            } catch (IOException e) {
                // Surfaces the IOException without wrapping it, even though close declares no
                // checked exception.
                throw FileHandle.<RuntimeException>rethrow(e);
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception propagates as it is. The return
        // type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
