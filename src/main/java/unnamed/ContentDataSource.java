/*
 * Reads bytes from an Android content resolver URI through an asset file descriptor, within a
 * start position and an optional length cap. open resolves the descriptor, seeks to the requested
 * position and works out how many bytes may be read; read serves bytes while counting that budget
 * down; close releases the stream and descriptor. The opened flag ties the calls together, so
 * transferInitializing runs only after a successful open and transferEnded runs once per open.
 * Failures surface as DataSourceException with code 2000 for general I/O, 2005 for a missing file
 * and 2008 for a position out of range.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Objects;

public final class ContentDataSource extends BaseDataSource {
    public AssetFileDescriptor assetFileDescriptor;
    /**
     * Bytes still allowed to read, or -1 when the total is unknown.
     */
    public long bytesRemaining;
    public final ContentResolver contentResolver;
    public FileInputStream fileInputStream;
    /**
     * Set only after open succeeds and cleared in close, so transferEnded fires once per opened
     * transfer.
     */
    public boolean opened;
    public Uri uri;

    public ContentDataSource(Context context) {
        super(false);
        this.contentResolver = context.getContentResolver();
    }

    @Override
    public final void close() {
        try {
            try {
                // The URI is cleared first, before any resource is closed.
                this.uri = null;
                try {
                    FileInputStream fileInputStream = this.fileInputStream;
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    throw new DataSourceException(e, 2000);
                }
            } finally {
                this.fileInputStream = null;
                try {
                    AssetFileDescriptor assetFileDescriptor = this.assetFileDescriptor;
                    if (assetFileDescriptor != null) {
                        assetFileDescriptor.close();
                    }
                } catch (IOException e) {
                    throw new DataSourceException(e, 2000);
                } finally {
                    this.assetFileDescriptor = null;
                    // Guards transferEnded so closing after a failed open, or closing twice,
                    // doesn't report an end that never began.
                    if (this.opened) {
                        this.opened = false;
                        transferEnded();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(DataSpec dataSpec) {
        try {
            long bytesLeft;
            try {
                Uri uri = dataSpec.uri;
                long requestedLength = dataSpec.length;
                long position = dataSpec.position;
                Uri normalizeScheme = uri.normalizeScheme();
                // The URI is stored before opening, so it is already set if opening fails.
                this.uri = normalizeScheme;
                prepareOpen();
                // Content URIs are opened as typed descriptors with a bundle asking for the
                // original media format; any other scheme is opened read-only.
                boolean equals = Objects.equals(normalizeScheme.getScheme(), "content");
                ContentResolver contentResolver = this.contentResolver;
                AssetFileDescriptor openTypedAssetFileDescriptor;
                if (equals) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("android.provider.extra.ACCEPT_ORIGINAL_MEDIA_FORMAT", true);
                    openTypedAssetFileDescriptor = contentResolver.openTypedAssetFileDescriptor(normalizeScheme, "*/*", bundle);
                } else {
                    openTypedAssetFileDescriptor = contentResolver.openAssetFileDescriptor(normalizeScheme, "r");
                }
                this.assetFileDescriptor = openTypedAssetFileDescriptor;
                // The descriptor is stored before this null check, so close still runs cleanly; a
                // null descriptor becomes an IOException and so code 2000.
                if (openTypedAssetFileDescriptor == null) {
                    throw new IOException("Could not open file descriptor for: " + normalizeScheme);
                }
                long length = openTypedAssetFileDescriptor.getLength();
                long startOffset = openTypedAssetFileDescriptor.getStartOffset();
                FileDescriptor fileDescriptor = openTypedAssetFileDescriptor.getFileDescriptor();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                this.fileInputStream = fileInputStream;
                // A declared length of -1 means unknown, so the position can only be checked
                // against a real length.
                if (length != -1 && position > length) {
                    throw new DataSourceException(null, 2008);
                }
                // The descriptor may start partway into the underlying file, so its start offset
                // is added to the position; for example offset 100 and position 50 skip 150 bytes,
                // and a shorter skip means the data ends too early, code 2008.
                long skip = startOffset + position;
                if (fileInputStream.skip(skip) != skip) {
                    throw new DataSourceException(null, 2008);
                }
                // With no declared length, the channel size minus the current position gives the
                // bytes left; a size of 0 is treated as unknown and stored as -1.
                if (length == -1) {
                    FileChannel channel = fileInputStream.getChannel();
                    long size = channel.size();
                    if (size == 0) {
                        bytesLeft = -1;
                        this.bytesRemaining = -1L;
                    } else {
                        bytesLeft = size - channel.position();
                        this.bytesRemaining = bytesLeft;
                        if (bytesLeft < 0) {
                            throw new DataSourceException(null, 2008);
                        }
                    }
                } else {
                    // With a declared length, bytes left is length minus position; for example
                    // 1000 and 200 leave 800.
                    bytesLeft = length - position;
                    this.bytesRemaining = bytesLeft;
                    if (bytesLeft < 0) {
                        throw new DataSourceException(null, 2008);
                    }
                }
                // A requested length caps the budget: with 800 left and 500 requested,
                // bytesRemaining becomes 500, and with 800 left and 900 requested it stays 800
                // even though 900 is returned.
                if (requestedLength != -1) {
                    this.bytesRemaining = bytesLeft == -1 ? requestedLength : Math.min(bytesLeft, requestedLength);
                }
                // Set only after every check has passed, so a failed open leaves opened false.
                this.opened = true;
                transferInitializing(dataSpec);
                return requestedLength != -1 ? requestedLength : this.bytesRemaining;
            } catch (DataSourceException e) {
                throw e;
            } catch (IOException e) {
                throw new DataSourceException(e, e instanceof FileNotFoundException ? 2005 : 2000);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        try {
            // A zero-length request returns 0 before checking the budget or touching the stream.
            if (length == 0) {
                return 0;
            }
            long remaining = this.bytesRemaining;
            // A budget of exactly 0 means the range is used up, so -1 signals end of input.
            if (remaining == 0) {
                return -1;
            }
            try {
                // The request is clamped to the remaining budget; the cast to int can't overflow
                // because the result is never larger than length.
                if (remaining != -1) {
                    length = (int) Math.min(remaining, length);
                }
                FileInputStream fileInputStream = this.fileInputStream;
                String constant = Constants.value;
                int read = fileInputStream.read(buffer, offset, length);
                // The budget drops only by the bytes actually read, and only when it is known, so
                // -1 stays -1.
                if (read != -1) {
                    long bytesLeft = this.bytesRemaining;
                    if (bytesLeft != -1) {
                        this.bytesRemaining = bytesLeft - read;
                    }
                    bytesTransferred(read);
                    return read;
                }
                return -1;
            } catch (IOException e) {
                throw new DataSourceException(e, 2000);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave without a throws clause, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // treats that branch as ending; the method itself never returns.
        throw (T) thrown;
    }
}
