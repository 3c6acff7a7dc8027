/*
 * Read-only file system serving classpath resources. Paths are normalized against "/" and looked
 * up under each root in roots, a lazily built list of pairs of a file system and a base path.
 * Listing merges every root that answers, metadata and open use the first root that has the file,
 * while openSource bypasses the roots and reads through the class loader's getResource. Every
 * writing operation throws an IOException saying the system is read-only.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class ResourceFileSystem extends FileSystem {
    public static final Path ROOT_PATH;
    public final ClassLoader classLoader;
    public final FileSystem delegate;
    /**
     * Computed on first getValue; each element is a Pair whose first is a FileSystem and whose
     * second is the base Path under which resource paths resolve.
     */
    public final LazyValue roots;

    static {
        String separator = Path.DIRECTORY_SEPARATOR;
        ROOT_PATH = AdInspectorConfig.toPath("/");
    }

    public ResourceFileSystem(ClassLoader classLoader) {
        // getClass here and on path arguments below is a null check that fails fast with
        // NullPointerException.
        SystemFileSystem systemFileSystem = FileSystem.SYSTEM;
        systemFileSystem.getClass();
        this.classLoader = classLoader;
        this.delegate = systemFileSystem;
        IndexedLambda roots = new IndexedLambda(10, this);
        this.roots = new LazyValue(roots);
    }

    @Override
    public final Sink appendingSink(Path path) {
        try {
            // The IOException escapes through rethrow, so callers of these write methods receive
            // it although the signatures do not declare it.
            path.getClass();
            throw new IOException(this + " is read-only");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void moveAtomically(Path source, Path target) {
        try {
            source.getClass();
            target.getClass();
            throw new IOException(this + " is read-only");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void createDirectory(Path path) {
        try {
            path.getClass();
            throw new IOException(this + " is read-only");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void delete(Path path) {
        try {
            path.getClass();
            throw new IOException(this + " is read-only");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final List listEntries(Path path) {
        Path root = ROOT_PATH;
        root.getClass();
        // Turns the path into a string relative to "/" so it can be resolved under each root's
        // base path.
        String relativePath = PathUtils.resolve(root, path, true).relativeTo(root).bytes.utf8();
        // A LinkedHashSet drops entries reported by several roots while keeping the order in which
        // roots report them.
        LinkedHashSet result = new LinkedHashSet();
        boolean found = false;
        // A root whose listing throws IOException is skipped; the call fails only when no root
        // lists successfully.
        for (Pair entry : (List<Pair>) this.roots.getValue()) {
            FileSystem fileSystem = (FileSystem) entry.first;
            Path base = (Path) entry.second;
            try {
                if (false) {
                    throw (IOException) null;
                }
                List<Path> listEntries = fileSystem.listEntries(base.resolve(relativePath));
                ArrayList filtered = new ArrayList();
                for (Object element : listEntries) {
                    Path candidate = (Path) element;
                    if (ResourcePaths.keep(candidate)) {
                        filtered.add(element);
                    }
                }
                ArrayList resolved = new ArrayList(IterableUtils.collectionSizeOrDefault(filtered, 10));
                Iterator iterator = filtered.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Path child = (Path) iterator.next();
                    child.getClass();
                    String basePath = base.bytes.utf8();
                    // Maps each child back into resource space by stripping the base path and
                    // using forward slashes: base "/x/classes" and child "/x/classes/a/b.txt"
                    // leave "/a/b.txt", which is resolved against the root.
                    String relative = StringUtils.removePrefix(child.bytes.utf8(), basePath).replace('\\', '/');
                    relative.getClass();
                    resolved.add(root.resolve(relative));
                }
                CollectionUtils.addAllTo(resolved, result);
                found = true;
            } catch (IOException ignored) {
            }
        }
        // found stays false only when every root threw, and then the path is reported as not
        // found; a directory that exists but is empty gives an empty list.
        if (!found) {
            ErrorUtils.throwWithMessage(path, "file not found: ");
            return null;
        }
        return CollectionUtils.toList(result);
    }

    @Override
    public final FileMetadata metadataOrNull(Path path) {
        path.getClass();
        // Paths rejected by ResourcePaths.keep are treated as absent.
        if (!ResourcePaths.keep(path)) {
            return null;
        }
        Path root = ROOT_PATH;
        root.getClass();
        String relativePath = PathUtils.resolve(root, path, true).relativeTo(root).bytes.utf8();
        // Roots are tried in order and the first non-null metadata wins, so earlier roots shadow
        // later ones.
        for (Pair entry : (List<Pair>) this.roots.getValue()) {
            FileMetadata metadataOrNull = ((FileSystem) entry.first).metadataOrNull(((Path) entry.second).resolve(relativePath));
            if (metadataOrNull != null) {
                return metadataOrNull;
            }
        }
        return null;
    }

    @Override
    public final RefCountedFile openReadOnly(Path path) {
        if (!ResourcePaths.keep(path)) {
            ErrorUtils.throwWithMessage(path, "file not found: ");
            return null;
        }
        Path root = ROOT_PATH;
        root.getClass();
        String relativePath = PathUtils.resolve(root, path, true).relativeTo(root).bytes.utf8();
        // Returns from the first root whose open does not throw FileNotFoundException; any other
        // exception propagates at once instead of moving to the next root.
        for (Pair entry : (List<Pair>) this.roots.getValue()) {
            FileSystem fileSystem = (FileSystem) entry.first;
            Path base = (Path) entry.second;
            try {
                if (false) {
                    throw (FileNotFoundException) null;
                }
                return fileSystem.openReadOnly(base.resolve(relativePath));
            } catch (FileNotFoundException ignored) {
            }
        }
        ErrorUtils.throwWithMessage(path, "file not found: ");
        return null;
    }

    @Override
    public final Sink sink(Path path) {
        try {
            path.getClass();
            throw new IOException(this + " is read-only");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Source openSource(Path path) {
        try {
            path.getClass();
            if (!ResourcePaths.keep(path)) {
                ErrorUtils.throwWithMessage(path, "file not found: ");
                return null;
            }
            Path root = ROOT_PATH;
            root.getClass();
            // Unlike the other lookups, this resolves with false as the third argument and asks
            // the class loader directly without consulting roots.
            String relativePath = PathUtils.resolve(root, path, false).relativeTo(root).bytes.utf8();
            URL resource = this.classLoader.getResource(relativePath);
            if (resource != null) {
                URLConnection openConnection = resource.openConnection();
                // Turning off caches on a jar connection gives this stream its own jar file rather
                // than the shared cached one, so closing it does not close the jar for other
                // readers.
                if (openConnection instanceof JarURLConnection) {
                    ((JarURLConnection) openConnection).setUseCaches(false);
                }
                InputStream inputStream = openConnection.getInputStream();
                inputStream.getClass();
                return StreamSources.fromInputStream(inputStream);
            }
            // A missing resource is reported the same way as a path rejected by keep.
            ErrorUtils.throwWithMessage(path, "file not found: ");
            return null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
