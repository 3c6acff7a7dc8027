/*
 * Walks one directory level: the first call to next returns the starting file, and each later call
 * returns one of its children, in the order listFiles gives them, until they run out and null is
 * returned. Children are listed lazily on the second call and never recursed into.
 */
package unnamed;

import java.io.File;

public final class DirectoryIterator extends FileIteratorBase {
    public File[] children;
    public int childIndex;
    /**
     * Separates the first call, which returns the root, from the later calls that step through
     * children.
     */
    public boolean started;

    public DirectoryIterator(File file) {
        super(file);
    }

    @Override
    public final File next() {
        File result;
        if (!this.started) {
            this.started = true;
            result = this.file;
        } else {
            File[] files = this.children;
            // Once the listed children are used up, every further call returns null.
            if (files != null && this.childIndex >= files.length) {
                return null;
            }
            if (files == null) {
                File[] listFiles = this.file.listFiles();
                this.children = listFiles;
                // A null listing, such as for a plain file, or an empty one returns null; a null
                // listing leaves children null, so the listing is retried on the next call.
                if (listFiles == null || listFiles.length == 0) {
                    return null;
                }
            }
            File[] current = this.children;
            int i = this.childIndex;
            this.childIndex = i + 1;
            result = current[i];
        }
        return result;
    }
}
