/*
 * Mutable holder of selection parameters: size limits, paddings, offsets, spec lists, counts,
 * flags, a map of override entries and a set of seen values. The no-arg constructor starts the
 * size, offset, flag and limit fields at Integer.MAX_VALUE and every spec at MediaItems.EMPTY.
 * copyFrom replaces all fields from a SelectionParameters, and setOffset returns this for
 * chaining.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ParametersBuilder {

    public XmpFactory colSpec;
    public int offsetY;
    public boolean horizontal;
    public int rowCount;
    public int gravity;
    public int weight;
    public int paddingRight;
    public int minHeight;
    public int offsetX;
    public HashMap cache;
    public int minWidth;
    public HashSet seen;
    public int flags;
    public boolean dirty;
    public int paddingLeft;
    public int maxWidth;
    public boolean reversed;
    public XmpFactory spec;
    public XmpFactory defaultSpec;
    public boolean vertical;
    public int colCount;
    public int paddingTop;
    public int maxHeight;
    public int paddingBottom;
    public int limit;
    public XmpFactory rowSpec;

    /**
     * Paddings stay at 0 by default. All four spec fields share the single MediaItems.EMPTY
     * instance.
     */
    public ParametersBuilder() {
        this.minWidth = Integer.MAX_VALUE;
        this.minHeight = Integer.MAX_VALUE;
        this.maxWidth = Integer.MAX_VALUE;
        this.maxHeight = Integer.MAX_VALUE;
        this.offsetX = Integer.MAX_VALUE;
        this.offsetY = Integer.MAX_VALUE;
        this.dirty = true;
        SpecKind kind = XmpFactory.KIND;
        MediaItems empty = MediaItems.EMPTY;
        this.defaultSpec = empty;
        this.gravity = 0;
        this.spec = empty;
        this.weight = 0;
        this.flags = Integer.MAX_VALUE;
        this.limit = Integer.MAX_VALUE;
        this.rowSpec = empty;
        this.colSpec = empty;
        this.rowCount = 0;
        this.colCount = 0;
        this.horizontal = false;
        this.vertical = false;
        this.reversed = false;
        cache = new HashMap<>();
        seen = new HashSet<>();
    }

    // Leaves every field at its Java default
    public ParametersBuilder(int i) {
    }

    // Drops every cached override whose target has the given type
    public void removeEntriesFor(int i) {
        // cache is null on a builder from the int constructor until copyFrom runs. Removing
        // through the iterator avoids ConcurrentModificationException.
        Iterator iterator = cache.values().iterator();
        while (iterator.hasNext()) {
            if (((OverrideEntry) iterator.next()).target.type == i) {
                iterator.remove();
            }
        }
    }

    public final void copyFrom(SelectionParameters p) {
        minWidth = p.minWidth;
        minHeight = p.minHeight;
        maxWidth = p.maxWidth;
        maxHeight = p.maxHeight;
        paddingLeft = p.paddingLeft;
        paddingTop = p.paddingTop;
        paddingRight = p.paddingRight;
        paddingBottom = p.paddingBottom;
        offsetX = p.offsetX;
        offsetY = p.offsetY;
        dirty = p.dirty;
        defaultSpec = p.defaultSpec;
        gravity = p.gravity;
        spec = p.spec;
        weight = p.weight;
        flags = p.flags;
        limit = p.limit;
        rowSpec = p.rowSpec;
        colSpec = p.colSpec;
        rowCount = p.rowCount;
        colCount = p.colCount;
        horizontal = p.horizontal;
        vertical = p.vertical;
        reversed = p.reversed;
        // New containers keep later edits here from altering p's collections; their elements are
        // still shared.
        seen = new HashSet<>(p.seen);
        cache = new HashMap<>(p.cache);
    }

    public ParametersBuilder setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Sets dirty, as the no-arg constructor does.
        this.dirty = true;
        return this;
    }
}
