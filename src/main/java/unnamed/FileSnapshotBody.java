/*
 * Body read from a file in a FileStore. source() opens and buffers the file on first use and then
 * returns that same buffered source. close() marks the body closed and quietly closes that source
 * and the snapshot. Both are synchronized, so they never interleave.
 */
package unnamed;

import java.io.Closeable;

public final class FileSnapshotBody extends SourceBody {
  public BufferedInput bufferedSource;
  public final FileStore fileSystem;
  public final FilePath file;
  public final String key;
  public final Closeable snapshot;
  public boolean closed;

  public FileSnapshotBody(FilePath file, FileStore fileSystem, String key, Closeable snapshot) {
    this.file = file;
    this.fileSystem = fileSystem;
    this.key = key;
    this.snapshot = snapshot;
  }

  @Override
  public final MediaKind contentType() {
    return null;
  }

  @Override
  public final synchronized ReadableSource source() {
    // After close, source() throws rather than reopening the file.
    if (closed) throw new IllegalStateException("closed");
    if (bufferedSource != null) return bufferedSource;
    return bufferedSource = IoUtils.buffer(fileSystem.openSource(file));
  }

  @Override
  public final synchronized void close() {
    closed = true;
    if (bufferedSource != null) BitmapConfigs.closeQuietly(bufferedSource);
    if (snapshot != null) BitmapConfigs.closeQuietly(snapshot);
  }
}
