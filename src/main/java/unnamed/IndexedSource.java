/*
 * Immutable pairing of a SourceEntry with an int index.
 */
package unnamed;

public final class IndexedSource {
    public final int index;
    public final SourceEntry source;

    public IndexedSource(SourceEntry source, int index) {
        this.source = source;
        this.index = index;
    }
}
