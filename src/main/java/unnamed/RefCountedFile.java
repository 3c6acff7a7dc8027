/*
 * Shares one RandomAccessFile among PositionedFileSource streams. The ReentrantLock guards closed
 * and openCount. In the methods here the file itself is used only under this object's monitor, so
 * length and close never run together.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class RefCountedFile implements Closeable {
    public final RandomAccessFile file;
    public final ReentrantLock lock = new ReentrantLock();
    public int openCount;
    public boolean closed;

    public RefCountedFile(RandomAccessFile aFile) {
        file = aFile;
    }

    public final PositionedFileSource openStream(long position) {
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
            // Each opened stream is counted; opening after close throws.
            ++openCount;
        } finally {
            lock.unlock();
        }
        return new PositionedFileSource(this, position);
    }

    @Override
    public final void close() {
        lock.lock();
        try {
            if (closed) {
                return;
            }
            closed = true;
            // While streams are counted, close only marks the object closed and leaves the file
            // open.
            if (openCount != 0) {
                return;
            }
        } finally {
            lock.unlock();
        }
        // Reached only with no counted streams; an IOException from close is rethrown unchecked.
        synchronized (this) {
            try {
                file.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public final long size() throws IOException {
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
        } finally {
            lock.unlock();
        }
        synchronized (this) {
            return file.length();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
