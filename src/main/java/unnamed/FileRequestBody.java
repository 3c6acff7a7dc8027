/*
 * Streams the bytes of one file as a request body. Its length is the file's current size and its
 * media type is the one it was built with. writeTo opens the file for each call, copies it into
 * the sink and closes it whether or not the copy succeeds.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;

public final class FileRequestBody extends HttpRequestBody {
    public final ContentMediaType mediaType;
    public final File file;

    public FileRequestBody(ContentMediaType mediaType, File file) {
        this.mediaType = mediaType;
        this.file = file;
    }

    @Override
    public final long contentLength() {
        // File.length() returns 0 for a file that does not exist, so a missing file reports zero
        // length here rather than failing.
        return this.file.length();
    }

    @Override
    public final ContentMediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final void writeTo(ByteSink sink) {
        try {
            File file = this.file;
            // getClass() dereferences file, so a null file fails with NullPointerException before
            // any stream is opened.
            file.getClass();
            StreamSource source = new StreamSource(new FileInputStream(file), IoTimeout.NONE);
            try {
                sink.writeAll(source);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    ApsAnalyticsUtils.closeSafely(source, th);
                }
            }
            source.close();
        } catch (Throwable failure) {
            // Every failure, checked or not, leaves through sneakyThrow unwrapped, so callers see
            // the original exception type.
            throw sneakyThrow(failure);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
