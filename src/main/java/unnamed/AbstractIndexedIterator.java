/*
 * Bidirectional list iterator over a fixed count of elements: this class only moves a cursor
 * between 0 and size, and subclasses supply each element by index through elementAt.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgvz;
import com.google.android.gms.internal.ads.zzhbq;

public abstract class AbstractIndexedIterator extends zzhbq {
    public final int size;
    /**
     * Index of the element that next() returns; previous() reads the element just before it.
     */
    public int position;

    public AbstractIndexedIterator(final int size, final int position) {
        zzgvz.j(position, size);
        this.size = size;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // Post-increment gives elementAt the current index and then moves past it, so with
            // size 3 and position 2 this returns element 2, leaves position 3, and hasNext turns
            // false.
            return this.elementAt(this.position++);
        }
        FileDialogs.throwNoSuchElement();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            // Pre-decrement moves the cursor back first, so calling previous() right after next()
            // returns the same element again.
            return this.elementAt(--this.position);
        }
        FileDialogs.throwNoSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start.
        return this.position - 1;
    }

    public abstract Object elementAt(final int index);
}
